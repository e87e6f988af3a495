/*
 * Runs the engine's start-up on the owning TracebackManager. It loads bootstrap data and resets
 * the cache, then copies the key, consent, send and debug flags into the owner's project
 * parameters. Next it builds the content loader, key-value store, report manager, value fetcher,
 * event reporter and connector manager in that order, since later pieces take earlier ones. The
 * callbacks created here keep this task and reach the manager through its owner field. Any
 * Exception is passed to ErrorReporter instead of escaping.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

/**
 * Initialize manager with context and app key.
 */
final class ManagerInitTask extends SafeRunnable {
    /**
     * Package-visible so the callbacks created here can reach the manager.
     */
    final TracebackManager owner;
    private boolean clearCache;
    private Application application;
    private Activity activity;
    private String key;
    private boolean consent;
    private boolean sendEnabled;
    private boolean debug;
    private String userId;

    ManagerInitTask(TracebackManager owner, Application application, boolean clearCache, Activity activity, String key, boolean consent, boolean sendEnabled, boolean debug, String userId) {
        this.owner = owner;
        this.application = application;
        this.clearCache = clearCache;
        this.activity = activity;
        this.key = key;
        this.consent = consent;
        this.sendEnabled = sendEnabled;
        this.debug = debug;
        this.userId = userId;
    }

    @Override
    public final void safeRun() {
        try {
            LogUtils.LogDebug(
                    decode(16, (byte) 119,
                            "").intern(),
                    decode(25, (byte) 68,
                            "").intern());

            Bootstrap.init(application.getApplicationContext())
                    .load();

            owner.resetCache(clearCache);
            if (clearCache) {
                int i = sequenceB + 109;
                sequenceA = i % 128;
                LogUtils.ExtLogError(decode(16, (byte) 119,
                        "").intern(),
                        decode(94, (byte) 79,
                                "").intern());
            }

            try {
                // Probes for a class by name; the result is unused, and any Throwable, such as a
                // missing class, is swallowed so start-up goes on.
                Class.forName(decode(20, (byte) 114,
                        "").intern());
                int i = sequenceA + 51;
                sequenceB = i % 128;
            } catch (Throwable ignored) {
            }

            DeviceInfo.updateScreenSize(activity);

            owner.projectParams.setKey(key);
            owner.projectParams.setConsent(consent);
            owner.projectParams.setSendEnabled(sendEnabled);
            owner.projectParams.setDebug(debug);

            final Context appContext = application.getApplicationContext();
            owner.context = appContext;

            // The content loader is built first because the report manager and the value fetcher
            // both take it.
            owner.contentLoader = new ContentLoader(appContext);
            owner.keyValueStore = new CachedKeyValueStore(
                    appContext, owner.appConfig.getId(), new String(new char[]{}));

            // liveUpdateActions becomes the report manager's enabled flag, which getMaxAge uses
            // for its snapshot.
            final ReportManager reportManager = owner.buildReportManager(
                    new ReportManager(
                            appContext, owner.contentLoader, owner.appConfig,
                            owner.projectParams, owner.liveUpdateActions));

            owner.remoteValueFetcher = new RemoteValueFetcher(
                    appContext, reportManager, owner.contentLoader, owner.appConfig.getEndpoint());

            // Stores the fetcher in the report manager and starts the config load; per
            // ReportManager.start, the config request is held until start is called below.
            reportManager.submit(owner.remoteValueFetcher, new SubmittedConfigCallback(this));

            // Repeating registration: the callback fires at once only if a config is already
            // loaded, and again on each later load.
            reportManager.enqueue(new EnqueuedConfigCallback(this), true);

            WebViewHelper.setConfig(owner.reportManager.getConfig());

            owner.initSdkErrorReporter(appContext);

            owner.eventReporter = new EventReporter(appContext, owner.projectParams, owner.appConfig, activity != null);
            // The first snapshot uses the cached or default config; SubmittedConfigCallback
            // replaces it once the remote config loads.
            owner.eventReporter.setConfig(owner.reportManager.buildSnapshot(owner.liveUpdateActions), false);
            if (owner.notificationEventsEnabled) {
                owner.eventReporter.addListener(new NotificationEventForwarder(this));
            }
            // When the reporter completes, StatusRequestStarter asks the owner to start its status
            // requests.
            owner.eventReporter.setCompletionListener(new StatusRequestStarter(this));

            owner.crossPromoHelper = CrossPromoHelper.create(appContext, owner.eventReporter);
            owner.initSdkTrackerManager(appContext);

            // Built last among the components, as it takes the report manager, the fetcher and the
            // event reporter.
            owner.connectorManager = new ConnectorManager(
                    appContext, reportManager, owner.remoteValueFetcher, owner.eventReporter, sendEnabled);

            LogUtils.LogDebug(
                    decode(16, (byte) 119,
                            "").intern(),
                    decode(34, (byte) 11,
                            "").intern() + owner.appConfig.getVersions());

            // A given activity is preferred over the application context for initialize; the third
            // argument tells whether one was given.
            Context context;
            if (activity == null) {
                context = appContext;
            } else {
                int i = sequenceB + 65;
                sequenceA = i % 128;
                context = activity;
                if (i % 2 != 0) {
                    // throws ArithmeticException, which is reported below
                    int invalid = 26 / 0;
                }
            }

            owner.initialize(context, userId, activity != null);
            // Releases the fetcher's held requests, the config request among them, only after
            // every component is built and initialize has run.
            owner.reportManager.start();

            if (debug) {
                int i = sequenceB + 45;
                sequenceA = i % 128;
                owner.sdkTrackerManager.getSettings(appContext);
            }

            owner.registerLifeCycle(appContext);
            owner.startCachedTrackingRequests();
        } catch (Exception ex) {
            ErrorReporter.report(
                    decode(16, (byte) 119,
                            "").intern(),
                    decode(35, (byte) 113,
                            "").intern(), ex, true);
        }
    }

    /**
     * Rebuilds a string of the given length from pairs of input chars. An odd last char, and any
     * pair of equal chars, is shifted down by shift. Other pairs are split with IntMath.divide and
     * IntMath.remainder against xorKey and mapped through lookupTable, with the branch chosen by
     * whether the two quotients or the two remainders match.
     */
    private static String decode(int length, byte shift, String input) {
        char[] chars = (char[]) (input != null ? input.toCharArray() : input);
        char[] table = lookupTable;
        char key = xorKey;
        char[] result = new char[length];
        if (length % 2 != 0) {
            length--;
            result[length] = (char) (chars[length] - shift);
        }
        if ((length > 1 ? 1 : 0) != 0) {
            int i1 = sequenceA + 81;
            sequenceB = i1 % 128;
            int i2;
            // The pair loop starts at index 0 or 1, depending on the parity of the sequence
            // counter.
            if (i1 % 2 == 0) {
                i2 = 1;
            } else {
                i2 = 0;
            }
            for (; i2 < length; i2 += 2) {
                char c1 = chars[i2];
                int i3 = i2 + 1;
                char c2 = chars[i3];
                if (c1 == c2) {
                    result[i2] = (char) (c1 - shift);
                    result[i3] = (char) (c2 - shift);
                } else {
                    int i4 = IntMath.divide(c1, key);
                    int i5 = IntMath.remainder(c1, key);
                    int i6 = IntMath.divide(c2, key);
                    int i7 = IntMath.remainder(c2, key);
                    if ((i5 == i7 ? 1 : 0) != 1) {
                        if ((i4 == i6 ? 23 : 17) != 23) {
                            int i8 = IntMath.multiplyAdd(i4, i7, key);
                            int i9 = IntMath.multiplyAdd(i6, i5, key);
                            result[i2] = table[i8];
                            result[i3] = table[i9];
                        } else {
                            int i8 = IntMath.previousIndex(i5, key);
                            int i9 = IntMath.previousIndex(i7, key);
                            int i10 = IntMath.multiplyAdd(i4, i8, key);
                            int i11 = IntMath.multiplyAdd(i6, i9, key);
                            result[i2] = table[i10];
                            result[i3] = table[i11];
                        }
                    } else {
                        int i8 = sequenceA + 109;
                        sequenceB = i8 % 128;
                        int i9 = i8 % 2;
                        int i10 = IntMath.previousIndex(i4, key);
                        int i11 = IntMath.previousIndex(i6, key);
                        int i12 = IntMath.multiplyAdd(i10, i5, key);
                        int i13 = IntMath.multiplyAdd(i11, i7, key);
                        result[i2] = table[i12];
                        result[i3] = table[i13];
                    }
                }
            }
        }
        return new String(result);
    }

    /**
     * Counters stepped at several points in this class; their parity picks the start index in
     * decode.
     */
    private static int sequenceA;
    private static int sequenceB;
    private static char xorKey;
    private static char[] lookupTable;
    static {
        sequenceA = 0;
        sequenceB = 1;
        xorKey = (char) 7;
        lookupTable = new char[]{};
    }
}
