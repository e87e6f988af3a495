package com.dralatec.traceback.events;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.UidReadyCallback;

/**
 * The engine: builds its parts on start and runs the session jobs on the worker thread.
 */
public final class TracebackManager {
    private static final TracebackManager instance = new TracebackManager();

    final TraceSettings projectParams = new TraceSettings();
    final AppConfig appConfig = new AppConfig();
    final SessionTracker sessionTracker = new SessionTracker();
    final boolean liveUpdateActions = true;
    boolean notificationEventsEnabled = true;
    Context context;
    ContentLoader contentLoader;
    CachedKeyValueStore keyValueStore;
    RemoteValueFetcher remoteValueFetcher;
    ReportManager reportManager;
    EventReporter eventReporter;
    CrossPromoHelper crossPromoHelper;
    ConnectorManager connectorManager;
    SdkTrackerManager sdkTrackerManager;
    private EventDispatcher sdkErrorDispatcher;
    private BatteryReceiver batteryReceiver;

    private TracebackManager() {
    }

    public static TracebackManager getInstance() {
        return instance;
    }

    /**
     * Starts the engine on the calling thread, which must be the worker thread.
     */
    public final void start(Application application, Activity activity, String key,
                            boolean consent, boolean sendEnabled, boolean debug, String userId) {
        new ManagerInitTask(this, application, false, activity, key, consent, sendEnabled, debug, userId).run();
    }

    /**
     * Hands the device's unique id to the callback on the main thread.
     */
    public final void getUid(Context context, UidReadyCallback callback) {
        TaskRunner.postToWorkerThread(new UidFetchTask(this, context, callback));
    }

    /**
     * Starts a new session and reports it.
     */
    final void startSession(boolean useKey, String defaultKey, boolean flush) {
        TaskRunner.postToWorkerThread(new SessionStartTask(this, useKey, defaultKey, flush));
    }

    public final CachedKeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    public final SessionTracker getSessionTracker() {
        return sessionTracker;
    }

    public final TraceSettings getProjectParams() {
        return projectParams;
    }

    /**
     * Undoes registerLifeCycle; the event reporter releases the loader after its stop flush.
     */
    public final synchronized void stop() {
        if (batteryReceiver != null && context != null) {
            context.unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
    }

    /**
     * Drops the values kept from an earlier start.
     */
    final void resetCache(boolean clear) {
        if (clear && keyValueStore != null) {
            keyValueStore.removeValue(appConfig.getId());
        }
    }

    final ReportManager buildReportManager(ReportManager reportManager) {
        this.reportManager = reportManager;
        return reportManager;
    }

    /**
     * Sends the SDK's own errors through the engine's event reporter, which is created after this call.
     */
    final void initSdkErrorReporter(Context context) {
        sdkErrorDispatcher = new EventDispatcher(null, reportManager) {
            @Override
            EventReporter getReporter() {
                return eventReporter;
            }
        };
        ErrorReporter.setDispatcher(sdkErrorDispatcher);
    }

    /**
     * Starts the install attribution of the tracking SDKs the app holds.
     */
    final void initSdkTrackerManager(Context context) {
        sdkTrackerManager = new SdkTrackerManager.DefaultSdkClasses(context, eventReporter);
        sdkTrackerManager.initTrackers(context);
    }

    final void initialize(Context context, String userId, boolean fromActivity) {
        startSession(true, userId, fromActivity);
    }

    final synchronized void registerLifeCycle(Context context) {
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver(this);
            Intent battery = context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                DeviceInfo.updateBatteryInfo(battery);
            }
        }
        if (context instanceof Application) {
            ActivityTracker.getInstance().initialize((Application) context, null);
        }
    }

    /**
     * Sends the tracking requests that were queued before the start.
     */
    final void startCachedTrackingRequests() {
        eventReporter.flushPending();
    }

    /**
     * Releases the value requests, the config request among them.
     */
    final void startStatusRequests() {
        reportManager.start();
    }
}
