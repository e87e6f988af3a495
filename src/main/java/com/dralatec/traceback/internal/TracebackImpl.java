/*
 * Holds the lifecycle state of Traceback as a lazily created singleton and passes the real work to
 * component singletons. The initialize overloads fill in a default config and call startSession.
 * startSession checks the shutdown, initialized and id rules, may first look up a device id on a
 * background thread and then call itself again with that id, and finally posts component setup to
 * the worker thread. That setup ends by setting initialized and applying the user id. The id, tag,
 * purchase and listener calls check isShutdown and initialized before touching the components
 * created there. Log text, tags and store keys are built by decodeString from a static char table
 * filled when the class loads.
 */
package com.dralatec.traceback.internal;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.DralatecConfig;
import com.dralatec.traceback.DralatecTraceback;
import com.dralatec.traceback.UidReadyCallback;
import com.dralatec.traceback.events.ActivityTracker;
import com.dralatec.traceback.events.AdEventReporter;
import com.dralatec.traceback.events.CachedKeyValueStore;
import com.dralatec.traceback.events.ConnectorManager;
import com.dralatec.traceback.events.DeviceInfo;
import com.dralatec.traceback.events.ErrorReporter;
import com.dralatec.traceback.events.EventReporter;
import com.dralatec.traceback.events.FrameDispatcher;
import com.dralatec.traceback.events.JsEvents;
import com.dralatec.traceback.events.ListSender;
import com.dralatec.traceback.events.MessageSender;
import com.dralatec.traceback.events.NameBuilder;
import com.dralatec.traceback.events.RemoteValueFetcher;
import com.dralatec.traceback.events.ReportManager;
import com.dralatec.traceback.events.SessionTracker;
import com.dralatec.traceback.events.TaskRunner;
import com.dralatec.traceback.events.TouchOverlayManager;
import com.dralatec.traceback.events.TracebackManager;
import com.dralatec.traceback.events.TraceSettings;

import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Singleton implementation of {@link DralatecTraceback}. It is the entry point for initialization,
 * user ids, tags, purchases and cross promotion ad events.
 */
public class TracebackImpl extends DralatecTraceback {
    /**
     * Created on first use while holding the class lock in getInstance, and never replaced
     * afterwards.
     */
    private static TracebackImpl instance = null;

    /**
     * Only shutdownCore sets this, and nothing in the class clears it. Once it is set, every
     * method that checks isShutdown refuses work for the rest of the process.
     */
    private boolean shutdownDone = false;
    /**
     * Set true only at the end of the worker-thread setup, after every component field below has
     * been assigned. Methods that use those fields check this flag first.
     */
    boolean initialized = false;
    private boolean attributionEnabled = false;
    /**
     * Read by hasConsent when setup passes consent to the engine and the ad manager. setConsent
     * writes it only before initialization, while setUserConsent writes it at any time.
     */
    private boolean userConsent = false;

    Context context;
    DeviceInfo deviceInfo;
    RemoteValueFetcher remoteValueFetcher;
    CachedKeyValueStore keyValueStore;
    EventReporter eventReporter;
    SessionTracker sessionTracker;
    ReportManager dataManager;
    ConnectorManager adManager;
    private AdEventReporter crossPromoAd = null;
    private JsEvents purchaseTracker = null;
    private ListSender tagManager = null;

    /**
     * Taken from TracebackManager when the instance is built. It carries the current user id
     * through getVersion and setVersion, plus the pending flag, the consent and the country
     * override.
     */
    private TraceSettings userProfile = TracebackManager.getInstance().getProjectParams();
    /**
     * addExtraKey sets its prefix and removeExtraKey sets its suffix.
     */
    NameBuilder extraIds = new NameBuilder();

    public static TracebackImpl getInstance() {
        synchronized (TracebackImpl.class) {
            if (instance == null) {
                instance = new TracebackImpl();
            }
        }
        return instance;
    }

    private TracebackImpl() {
        // Empty constructor
    }

    @Override
    public void initialize(Application app, String gTagManagerContainerId) {
        this.initializeInternal(app, null, gTagManagerContainerId, null);
    }

    @Override
    public void initialize(Application app, String gTagManagerContainerId, DralatecConfig config) {
        this.initializeInternal(app, null, gTagManagerContainerId, config);
    }

    @Override
    public void initialize(Activity activity, String gTagManagerContainerId) {
        this.initializeInternal(activity.getApplication(), activity, gTagManagerContainerId, null);
    }

    @Override
    public void initialize(Activity activity, String gTagManagerContainerId, DralatecConfig config) {
        this.initializeInternal(activity.getApplication(), activity, gTagManagerContainerId, config);
    }

    /**
     * A null config is replaced by a default built one. The device id path is chosen whenever the
     * config has no user id set, whatever getUserId then returns.
     */
    private void initializeInternal(Application app, Activity activity, final String gtmCtrId, @Nullable final DralatecConfig config) {
        DralatecConfig dralatecConfig = config;

        if (dralatecConfig == null){
            dralatecConfig = new DralatecConfig.Builder().build();
        }

        String requestedUserId = dralatecConfig.getUserId();
        boolean useGoogleAdvertisingId = !dralatecConfig.isUserIdSet();

        startSession(app, activity, gtmCtrId, requestedUserId, useGoogleAdvertisingId, dralatecConfig.isTestMode(),
                dralatecConfig.isCollectAdvertisingId(), dralatecConfig.shouldValidateVersions(), dralatecConfig.shouldSendAttributionData());
    }

    /**
     * Trace for a config with no user id and advertising id collection on: the first call sets
     * pending, starts the id lookup and returns. The callback then re-enters with the resolved id
     * and useGoogleAdvertisingId false, and that second pass reaches the worker setup. With
     * collection off, the same config is refused at the next check.
     */
    private void startSession(final Application app, final Activity activity, final String gTagManagerContainerId, final String requestedUserId, boolean useGoogleAdvertisingId,
                              final boolean testMode, final boolean collectAdvertisingId, final boolean validateVersions, final boolean sendAttributionData) {
        // This same call with offset 0 and length 16 gives the log tag used by every method in the
        // class.
        final String TAG = decodeString('\0', 16, 0).intern();

        if (isShutdown()) {
            LogUtils.ExtLogError(TAG, decodeString('\0', 48, 16).intern());
            return;
        }

        // This only catches a repeat call after setup has finished. A repeat that arrives while
        // setup is still queued is caught inside the posted task.
        if (initialized) {
            LogUtils.LogDebug(TAG, decodeString('\u5a1b', 39, 64).intern());
            return;
        }

        if (useGoogleAdvertisingId && !collectAdvertisingId) {
            // Refuse to initialize Traceback.
            LogUtils.ExtLogError(TAG, decodeString('\0', 80, 103).intern());
            return;
        }

        // On the device id path these three listeners are installed twice: once on the first pass
        // and again when the callback re-enters with a non-empty id. If the resolved id is empty,
        // the second pass falls to the else branch and logs an error.
        if (!TextUtils.isEmpty(requestedUserId) || useGoogleAdvertisingId) {

            ActivityTracker.getInstance().initialize(app, activity);
            FrameDispatcher.getInstance().startListening();
            TouchOverlayManager.getInstance().installListener();

            if (useGoogleAdvertisingId){
                getUserProfile().setPending(true);
                getGAIDWithFallbackAsync(app.getApplicationContext(),
                        new UidReadyCallback() {
                    @Override
                    public void onUidReady(String resolvedUid) {
                        startSession(app, activity, gTagManagerContainerId, resolvedUid, false, testMode, collectAdvertisingId, validateVersions, sendAttributionData);
                    }
                });
                return;
            }

            // Checking if the given Token is empty
            if (TextUtils.isEmpty(gTagManagerContainerId)) {
                LogUtils.ExtLogError(TAG, decodeString('\0', 49, 234).intern());
                return;
            }

            // The components are created on the worker thread.
            TaskRunner.postToWorkerThread(new Runnable() {
                @Override
                public void run() {
                    final TracebackImpl that = TracebackImpl.this;
                    // A second start, posted before the first one had run, sets nothing up again.
                    if (that.initialized) {
                        return;
                    }

                    context = app;

                    // The engine creates the components; they are taken from it.
                    TracebackManager.getInstance().start(app, activity, gTagManagerContainerId, that.hasConsent(), sendAttributionData, testMode, requestedUserId);
                    deviceInfo = DeviceInfo.getInstance(app);
                    remoteValueFetcher = RemoteValueFetcher.getInstance(context);
                    eventReporter = EventReporter.getInstance(context);
                    eventReporter.start(gTagManagerContainerId, testMode, that);
                    keyValueStore = TracebackManager.getInstance().getKeyValueStore();
                    sessionTracker = SessionTracker.getInstance(context);
                    sessionTracker.init();

                    dataManager = remoteValueFetcher.getCache();

                    adManager = ConnectorManager.getInstance();
                    adManager.setShouldValidateVersions(validateVersions);
                    adManager.setShouldSendAttributionData(sendAttributionData);
                    adManager.setUserDependentAdapterEnabled(hasConsent());

                    // The attribution flag follows collectAdvertisingId, not sendAttributionData.
                    setAttributionEnabled(collectAdvertisingId);

                    // Both store migrations and the receiver registration happen before
                    // initialized is set.
                    moveStoredValue(context);
                    moveMatchingValues(context);
                    registerBroadcastReceiver(context);

                    // This is set before setUserIdInternal, so any work triggered by the ad start
                    // already sees the instance as initialized.
                    initialized = true;

                    // restartAds is true so ads start on first setup. userIdChange is false, so no
                    // user-change event is sent for the initial id.
                    setUserIdInternal(context, requestedUserId, true, false, ActivityTracker.getInstance().isAppVisible());
                }
            });
        } else {
            LogUtils.ExtLogError(TAG, decodeString('\u85dc', 51, 183).intern());
        }
    }

    final synchronized TraceSettings getUserProfile() {
        return userProfile;
    }

    // Shuts Traceback down and sends the closing event.
    @Override
    public synchronized void shutdown() {
        shutdownCore(false);
    }

    @Override
    public void setUserConsent(boolean consent) {
        getUserProfile().setConsent(consent);
        // The engine's start takes the consent that was said last.
        synchronized (this) {
            userConsent = consent;
        }
    }

    // Stops all components; the closing event is sent only when cleanAll is false.
    final synchronized void shutdownCore(boolean cleanAll) {
        try {
            if (this.isShutdown()) {
                LogUtils.ExtLogError(decodeString('\0', 16, 0).intern(), decodeString('\u5f80', 37, 283).intern());
                return;
            }

            if (!this.initialized) {
                LogUtils.ExtLogError(decodeString('\0', 16, 0).intern(), decodeString('\u55d4', 60, 320).intern());
                return;
            }

            if (!cleanAll) {
                this.eventReporter.sendEvent(decodeString('\0', 11, 380).intern(), new JSONObject());
            }

            this.shutdownDone = true;
            TracebackManager.getInstance().stop();
            this.adManager.shutdown();
            this.sessionTracker.release();
            this.eventReporter.stop();
        } catch (Exception e) {
            ErrorReporter.report(decodeString('\0', 16, 0).intern(), decodeString('\0', 19, 391).intern(), e, true);
        }
    }

    private synchronized boolean isShutdown() {
        return this.shutdownDone;
    }

    @Override
    public void changeUserId(String newUserId) {
        final String TAG = decodeString('\0', 16, 0).intern();

        try {
            if (validateUserId(newUserId)) {
                String oldId = getUserProfile().getVersion();

                boolean newUser = !newUserId.equals(oldId);

                boolean appWasInForeground = ActivityTracker.getInstance().isAppVisible();

                if(newUser && appWasInForeground) {
                    eventReporter.reportLaunch();
                }

                setUserIdInternal(this.context, newUserId, newUser, true, appWasInForeground);
            }
        } catch (Exception e) {
            // The failing id is appended to the error text.
            ErrorReporter.report(TAG, decodeString('\0', 21, 410).intern() + newUserId, e, true);
        }
    }

    @Override
    public void addExtraUserId(final String id) {
        if (validateUserId(id)) {
            final String key = getUserProfile().getVersion() + decodeString('\u374c', 16, 1585).intern() + id;
            keyValueStore.getValueAsync(key, new CachedKeyValueStore.StringCallback() {
                @Override
                public void onValue(String value) {
                    if (value == null) {
                        MessageSender.sendMessage(id, eventReporter);
                        keyValueStore.putValueAsync(key, id);
                    }
                }
            });
        }
    }

    /**
     * Checks run in this order: shutdown, then initialization, then an empty id. TextUtils.isEmpty
     * also treats null as empty.
     */
    private boolean validateUserId(String newUserId) {
        final String LOG_TAG = decodeString('\0', 16, 0).intern();

        if (this.isShutdown()) {
            LogUtils.ExtLogError(LOG_TAG, decodeString('\ue7db', 52, 431).intern());
            return false;
        } else if (!this.initialized) {
            LogUtils.ExtLogError(LOG_TAG, decodeString('\u621b', 65, 483).intern());
            return false;
        } else if (TextUtils.isEmpty(newUserId)) {
            LogUtils.ExtLogError(LOG_TAG, decodeString('\ufb2c', 34, 548).intern());
            return false;
        } else {
            return true;
        }
    }

    /**
     * The new id is stored before any check, so a null id or one that fails the pattern check is
     * still kept. The checks below only log, and none of them stops the ad restart.
     */
    final void setUserIdInternal(Context context, String newId, final boolean restartAds, final boolean userIdChange, final boolean appInForeground) {
        String LOG_TAG = decodeString('\0', 16, 0).intern();
        final String oldId = getUserProfile().getVersion();
        getUserProfile().setVersion(newId);

        if (newId == null) {
            LogUtils.ExtLogError(LOG_TAG, decodeString('\0', 93, 582).intern());
        } else {
            if (newId.equals(decodeString('\uca34', 17, 675).intern())) {
                LogUtils.ExtLogError(LOG_TAG, decodeString('\0', 40, 692).intern() + newId
                        + decodeString('\0', 77, 732).intern());
            } else if (!newId.matches(decodeString('\ub2d4', 15, 809).intern())) {
                LogUtils.ExtLogError(LOG_TAG, decodeString('\u045c', 15, 824).intern() + newId
                        + decodeString('\u311f', 126, 839).intern());
            } else {
                LogUtils.ExtLogInfo(LOG_TAG, decodeString('\ueef6', 24, 965).intern() + newId);
                LogUtils.ExtLogInfo(LOG_TAG, decodeString('\0', 120, 989).intern());
            }
        }

        if (restartAds){
            // The user-change event is sent only after the ad manager has started, and only for a
            // real id change made while the app was in the foreground. It carries the id that was
            // replaced.
            adManager.start(context, new Runnable(){
                @Override
                public void run() {
                    if (userIdChange && appInForeground) {
                        eventReporter.reportUserChange(oldId);
                    }
                }
            });
        }
    }

    @Override
    public void getGAIDWithFallbackAsync(final Context context, final UidReadyCallback callback){
        new Thread(new Runnable() {
            @Override
            public void run() {
                String idToWarn = DeviceInfo.getUniqueId(context);

                callback.onUidReady(idToWarn);
            }
        }).start();
    }

    // The consent can only be set before initialization.
    public final synchronized void setConsent(boolean enabled){
        // After shutdown, and after initialization, the call only logs an error and the stored
        // consent stays unchanged.
        final String TAG = decodeString('\0', 16, 0).intern();
        if (isShutdown()){
            LogUtils.ExtLogError(TAG, decodeString('\u842d', 60, 1228).intern());
            return;
        }

        if (!initialized) {
            userConsent = enabled;
            return;
        }

        LogUtils.ExtLogError(TAG, decodeString('\ub88a', 48, 1288).intern());
    }

    final synchronized boolean hasConsent() {
        return userConsent;
    }

    private synchronized void setAttributionEnabled(boolean enabled) {
        attributionEnabled = enabled;
    }

    /**
     * Holds the collectAdvertisingId value given at setup, and is false before setup.
     */
    final synchronized boolean isAttributionEnabled() {
        return attributionEnabled;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        final String TAG = decodeString('\0', 16, 0).intern();
        // Listeners can only be added between setup and shutdown, because adManager exists only
        // after setup.
        if (isShutdown() || !initialized) {
            LogUtils.ExtLogError(TAG, decodeString('\0', 53, 1373).intern());
            return;
        }
        adManager.addAdListener(adListener);
    }

    @Override
    public void overrideCountryCode(String targetStore) {
        // Has no state checks, so it can be called before initialization to take effect for later
        // requests.
        getUserProfile().setUrl(targetStore);
    }

    @Override
    synchronized public void addTags(List<String> list) {
        final String TAG = decodeString('\0', 16, 0).intern();
        if (isShutdown()){
            LogUtils.ExtLogError(TAG, decodeString('\u2f25', 46, 1426).intern());
            return;
        }

        if (!initialized) {
            LogUtils.ExtLogError(TAG, decodeString('\u2f25', 46, 1426).intern());
            return;
        }

        ListSender.sendLogLines(list, eventReporter);
    }

    @Override
    synchronized public void removeTags(List<String> list) {
        final String TAG = decodeString('\0', 16, 0).intern();
        if (isShutdown()){
            LogUtils.ExtLogError(TAG, decodeString('\u5f2d', 49, 1472).intern());
            return;
        }

        if (!initialized) {
            LogUtils.ExtLogError(TAG, decodeString('\u5f2d', 49, 1472).intern());
            return;
        }

        ListSender.sendList(list, eventReporter);
    }

    @Override
    public void onInAppPurchaseCompleted(String productId, double amount, String currency) {
        final String TAG = decodeString('\0', 16, 0).intern();
        if (isShutdown()){
            LogUtils.ExtLogError(TAG, decodeString('\0', 64, 1521).intern());
            return;
        }

        if (!initialized) {
            LogUtils.ExtLogError(TAG, decodeString('\0', 64, 1521).intern());
            return;
        }

        JsEvents.reportEvent(productId, amount, currency, eventReporter);
    }

    @Override
    public void onCrossPromotionAdDisplayed(Object appCustomId, Advertising.AdType adType, String place) {
        AdEventReporter reporter = getCrossPromoAd();
        if(reporter == null){
            return;
        }

        reporter.reportAdShown(appCustomId, adType, place);
    }

    @Override
    public void onCrossPromotionAdClicked(Object appCustomId, Advertising.AdType adType, String place) {
        AdEventReporter reporter = getCrossPromoAd();
        if(reporter == null){
            return;
        }

        reporter.reportAdClicked(appCustomId, adType, place);
    }

    @Override
    public void onCrossPromotionAdClosed(Object appCustomId, Advertising.AdType adType, String place) {
        AdEventReporter reporter = getCrossPromoAd();
        if(reporter == null){
            return;
        }

        reporter.reportAdClosed(appCustomId, adType, place);
    }

    /**
     * The reporter is built at most once, while holding the instance lock, from the ad manager's
     * event sender.
     */
    private synchronized AdEventReporter getCrossPromoAd() {
        if(crossPromoAd == null && context != null && adManager != null){
            crossPromoAd = new AdEventReporter(adManager.getAdEventSender());
        }

        return crossPromoAd;
    }

    /**
     * Sets the prefix of extraIds and adds nothing to a collection.
     */
    public final void addExtraKey(String prefixKey) {
        extraIds.setPrefix(prefixKey);
    }

    /**
     * Sets the suffix of extraIds, and nothing is removed.
     */
    public final void removeExtraKey(String suffixKey) {
        extraIds.setSuffix(suffixKey);
    }

    // Moves a single value from the main store into a separate store.
    private void moveStoredValue(Context context) {
        // An empty or missing value leaves both stores untouched. The value is written to the new
        // store before it is removed from the main one, so a failing write keeps the original.
        String value = keyValueStore.getValue(decodeString('\0', 10, 1109).intern());
        if (TextUtils.isEmpty(value)) {
            return;
        }
        new CachedKeyValueStore(context, decodeString('\u2454', 25, 1119).intern(), decodeString('\0', 24, 1144).intern())
                .putValue(decodeString('\0', 10, 1109).intern(), value);
        keyValueStore.removeValue(decodeString('\0', 10, 1109).intern());
    }

    // Moves all values whose keys match the filter from the main store into a separate store.
    private void moveMatchingValues(Context context) {
        // The main store is queried with a one-character filter, and each matching entry is copied
        // to the separate store and then removed from the main one. An empty result creates no
        // store.
        Map map = keyValueStore.queryEntries(decodeString('\u26e5', 1, 1168).intern());
        if (!map.isEmpty()) {
            CachedKeyValueStore store = new CachedKeyValueStore(context, decodeString('\u35dd', 30, 1169).intern(),
                    decodeString('\udb53', 29, 1199).intern());
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                store.putValue(key, (String) map.get(key));
                keyValueStore.removeValue(key);
            }
        }
    }

    /**
     * Any broadcast matching this action calls shutdownCore(true), which stops every component
     * without sending the closing event.
     */
    private void registerBroadcastReceiver(Context context) {
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                shutdownCore(true);
            }
        }, new IntentFilter(decodeString('\0', 37, 1336).intern()));
    }

    /**
     * Fills a 1601-char table by reading the wrapped bytes as chars, then sets the long key. Any
     * Throwable is rethrown unchecked, so a failure aborts class initialization.
     */
    static void loadDecodeTable() {
        try {
            char[] table = new char[1601];
            ByteBuffer.
                    wrap("".getBytes("ISO-8859-1")).
                    asCharBuffer().
                    get(table, 0, 1601);
            decodeTable = table;
            decodeKey = 4869212902700030164L;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Each char is table[offset + index] XOR (index * decodeKey) XOR key, cut to 16 bits. For
     * index 0 the middle term is zero, so the first char depends only on the table entry and key.
     * offset + length must stay within the 1601 entries, for example offset 0 with length 16 reads
     * entries 0 to 15.
     */
    static String decodeString(char key, int length, int offset) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (decodeTable[offset + index] ^ index * decodeKey ^ key);
        }

        return new String(chars);
    }

    /**
     * The unchecked generic cast lets a checked Throwable escape without being declared. The
     * RuntimeException return type only lets callers write throw rethrow(e), and the method never
     * returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Assigned only by loadDecodeTable, together with decodeKey.
     */
    private static char[] decodeTable;
    private static long decodeKey;

    static {
        // Runs when the class loads, before getInstance can return, so decodeString is ready for
        // every instance method.
        loadDecodeTable();
    }
}
