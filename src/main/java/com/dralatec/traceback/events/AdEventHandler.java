package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatec.traceback.AdListener;
import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles ad lifecycle callbacks and posts the resulting events.
 */
public class AdEventHandler extends EventDispatcher {
    private static char[] encodedChars;
    private static long decodeKey;

    private AdListener listener;

    private ExpiringStore adCache;

    private Handler handler;

    private long startTime = System.currentTimeMillis();
    private long lastClosedTime = 0;

    private Map<String, Long> displayTimes = new HashMap<>();
    private Map<String, Integer> impressionCounts = new HashMap<>();
    private Map<String, Long> lastEventTimes = new HashMap<>();
    private Map<String, Integer> clickCounts = new HashMap<>();
    private Map<String, Boolean> clickedFlags = new HashMap<>();

    private long lastRefreshTime;

    private static final long TIMEOUT_MS;

    static {
        initStringTable();
        TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    }

    public AdEventHandler(Context context, Handler handler, EventReporter connectorCallbacks, ReportManager config) {
        super(connectorCallbacks, config);
        this.handler = handler;
        this.adCache = new ExpiringStore(context);
        ActivityTracker.getInstance().addListener(new ActivityLifecycleAdapter() {
            @Override
            public final void onAppSentToBackground(Activity activity) {
                refreshAds();
            }

            @Override
            public final void onAppReturnedToForeground(Activity activity) {
                refreshAds();
            }
        });
    }

    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public final void resetStartTime() {
        startTime = System.currentTimeMillis();
    }

    @SuppressWarnings("unchecked")
    public final void onAdShown(JSONObject payload) {
        String eventKey = payload.optString(StringConstants.AD_INSTANCE_KEY, "");
        boolean duplicate = payload.optBoolean(StringConstants.IS_DUPLICATE);
        payload.remove(StringConstants.IS_DUPLICATE);
        payload.remove(StringConstants.ELAPSED_TIME);

        final int adTypeInt = payload.optInt(StringConstants.AD_TYPE);

        final Advertising.AdType adType = Advertising.AdType.fromInt(adTypeInt);
        if (adType == Advertising.AdType.EXTERNAL) {
            eventKey += decodeString(0, 4, '\u0000').intern();
            try {
                payload.put(StringConstants.AD_INSTANCE_KEY, eventKey);
            } catch (JSONException e) {
                // ignored
            }
        }

        Number currentTime = VersionUtils.nowMillis();
        if (!duplicate) {
            if (displayTimes.containsKey(eventKey)) {
                Advertising.AdType typeOfAd = Advertising.AdType.fromInt(adTypeInt);

                boolean fullScreen = typeOfAd != Advertising.AdType.BANNER &&
                        typeOfAd != Advertising.AdType.NATIVE &&
                        typeOfAd != Advertising.AdType.NATIVE_HTML &&
                        typeOfAd != Advertising.AdType.EXTERNAL;

                // Repeated full-screen displays, or inline displays within 250 ms, only refresh the stored time
                if (fullScreen || currentTime.longValue() - displayTimes.get(eventKey) <= 250) {
                    ((Map) displayTimes).put(eventKey, currentTime);
                    return;
                }
            }
        }
        impressionCounts.put(eventKey, 0);
        lastEventTimes.put(eventKey, 0L);

        Advertising.AdType type = Advertising.AdType.fromInt(adTypeInt);
        if (type != Advertising.AdType.BANNER && type != Advertising.AdType.NATIVE && type != Advertising.AdType.NATIVE_HTML && type != Advertising.AdType.EXTERNAL) {
            startTime = payload.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis());
            clickCounts.put(eventKey, 0);
            clickedFlags.put(eventKey, false);
        }

        boolean hasProperty = payload.has(StringConstants.SKIP_DISPLAY);
        if (!hasProperty) {
            if (listener != null) {
                listener.adDisplayed(payload.optString(StringConstants.AD_SOURCE), Advertising.AdType.fromInt(adTypeInt));
            }

            fillAdvertiserId(payload); // Ensure advertiser ID is filled before posting event

            postEvent(decodeString(4, 12, '\u0000').intern(), payload);
        }

        ((Map) displayTimes).put(eventKey, currentTime);
    }


    public final void onAdLoaded(JSONObject payload) {
        postEvent(decodeString(16, 19, '\ua98b').intern(), payload);
    }

    public final void onAdInteracted(JSONObject payload) {
        applyTimeOffset(payload);
        fillAdvertiserId(payload); // Ensure advertiser ID is filled before posting event
        postEvent(decodeString(35, 12, '\u0000').intern(), payload);
    }
    public final void scheduleExpiryAdjust(JSONObject object) {
        applyTimeOffset(object);
        fillAdvertiserId(object); // Ensure advertiser ID is filled before posting event
        try {
            if (object.has(StringConstants.TIMESTAMP)) {
                object.put(StringConstants.TIMESTAMP, object.optLong(StringConstants.TIMESTAMP) + 5);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(733, 23, '\u219c').intern(), e);
        }
        new Handler().postDelayed(new SafeRunnable() {
            private char[] localChars = {};
            private long localKey = 1622223612432552561L;

            @Override
            public final void safeRun() {
                postEvent(decodeLocal(0, 9, '\u261a').intern(), object);
            }

            // Same XOR scheme as decodeString, over this runnable's own table
            private String decodeLocal(int offset, int length, char mask) {
                char[] chars = new char[length];
                for (int index = 0; index < length; index++) {
                    chars[index] = (char) (int) (localChars[offset + index] ^ index * localKey ^ mask);
                }
                return new String(chars);
            }
        }, 5);
    }

    public final void onAdCompleted(JSONObject payload) {
        postEvent(decodeString(47, 11, '\u0000').intern(), payload);
    }

    public final void onAdPresented(JSONObject payload) {
        applyTimeOffset(payload);
        postEvent(decodeString(58, 11, '\ua0a1').intern(), payload);
    }

    public final void onAdSkipped(JSONObject payload) {
        resolveAdvertiser(payload);
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(payload.getInt(StringConstants.AD_TYPE));
            boolean shouldAdjustTime = type != Advertising.AdType.BANNER && type != Advertising.AdType.NATIVE &&
                    type != Advertising.AdType.NATIVE_HTML && type != Advertising.AdType.EXTERNAL;
            if (!payload.has(StringConstants.ELAPSED_TIME) && shouldAdjustTime) {
                long endTime = payload.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis());
                payload.put(StringConstants.ELAPSED_TIME, endTime - startTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(89, 50, '\u0000').intern());
        }
        postEvent(decodeString(139, 11, '\udeab').intern(), payload);
    }

    public final void onAdImpression(JSONObject object) {
        JSONObject snapshot = JsonUtils.copyJson(object);
        String eventKey = object.optString(StringConstants.AD_INSTANCE_KEY, "");
        boolean suppressed = object.optBoolean(StringConstants.SUPPRESSED);

        if (!suppressed) {
            Long previousTime = lastEventTimes.get(eventKey);
            long currentTime = TouchOverlayManager.getInstance().getLastTouchEvent().getEndTime();

            suppressed = (previousTime != null) && (currentTime == previousTime);

            lastEventTimes.put(eventKey, currentTime);
        }

        if (!suppressed) {
            Integer count = impressionCounts.get(eventKey);
            impressionCounts.put(eventKey, (count != null ? count : 0) + 1);
        }

        fillAdvertiserId(object);

        resolveAdvertiser(object);

        boolean shouldApplyTimeOffset = false;
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(object.getInt(StringConstants.AD_TYPE));

            shouldApplyTimeOffset = type != Advertising.AdType.BANNER &&
                    type != Advertising.AdType.NATIVE &&
                    type != Advertising.AdType.NATIVE_HTML &&
                    type != Advertising.AdType.EXTERNAL;

            if (!object.has(StringConstants.ELAPSED_TIME) && shouldApplyTimeOffset) {
                long currentTime = System.currentTimeMillis();
                currentTime = object.optLong(StringConstants.TIMESTAMP, currentTime);
                object.put(StringConstants.ELAPSED_TIME, currentTime - startTime);
            }
            if (!suppressed) {
                if (impressionCounts.get(eventKey) > 1) {
                    object.put(decodeString(150, 8, '\u0000').intern(), impressionCounts.get(eventKey));
                }
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(158, 49, '\ub34b').intern());
        }

        if (object.optBoolean(StringConstants.NEEDS_DISPLAY)) {
            if (shouldApplyTimeOffset && !displayTimes.containsKey(eventKey)) {
                onAdShown(snapshot);
            }
        }

        if (!suppressed) {
            postEvent(decodeString(207, 10, '\u0000').intern(), object);
        } else if (object.has(StringConstants.TARGET_LINK)) {
            postEvent(decodeString(139, 11, '\udeab').intern(), object);
        }
    }


    public final void onAdFinished(JSONObject payload) {
        payload.remove(decodeString(217, 9, '\u7f54').intern());
        postEvent(decodeString(226, 13, '\u7524').intern(), payload);
    }

    public final void onAdStarted(JSONObject payload) {
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(payload.getInt(StringConstants.AD_TYPE));
            boolean adjust = type != Advertising.AdType.BANNER && type != Advertising.AdType.NATIVE
                    && type != Advertising.AdType.NATIVE_HTML && type != Advertising.AdType.EXTERNAL;
            if (!payload.has(StringConstants.ELAPSED_TIME) && adjust) {
                long endTime = payload.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis());
                payload.put(StringConstants.ELAPSED_TIME, endTime - startTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(239, 51, '\uef2d').intern());
        }
        postEvent(decodeString(290, 12, '\u92ed').intern(), payload);
    }

    public final void onAdFailed(JSONObject payload) {
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(payload.getInt(StringConstants.AD_TYPE));
            boolean isSpecialAdType = type != Advertising.AdType.BANNER && type != Advertising.AdType.NATIVE
                    && type != Advertising.AdType.NATIVE_HTML && type != Advertising.AdType.EXTERNAL;
            if (!payload.has(StringConstants.ELAPSED_TIME) && isSpecialAdType) {
                long endTime = payload.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis());
                payload.put(StringConstants.ELAPSED_TIME, endTime - startTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(302, 50, '\ud713').intern());
        }
        postEvent(decodeString(352, 11, '\u0000').intern(), payload);
    }

    public final void onAdPlayed(JSONObject payload) {
        try {
            Advertising.AdType type = Advertising.AdType.fromInt(payload.getInt(StringConstants.AD_TYPE));
            boolean isSpecialAdType = type != Advertising.AdType.BANNER && type != Advertising.AdType.NATIVE &&
                    type != Advertising.AdType.NATIVE_HTML && type != Advertising.AdType.EXTERNAL;
            if (!payload.has(StringConstants.ELAPSED_TIME) && isSpecialAdType) {
                long endTime = payload.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis());
                payload.put(StringConstants.ELAPSED_TIME, endTime - startTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(363, 48, '\u5447').intern());
        }
        postEvent(decodeString(411, 9, '\u0702').intern(), payload);
    }

    private void resolveAdvertiser(JSONObject payload) {
        if (payload.has(StringConstants.TARGET_LINK) && !payload.has(StringConstants.TARGET_PACKAGE)) {
            try {
                String packageName = VersionUtils.packageNameFrom(payload.optString(StringConstants.TARGET_LINK));
                payload.put(StringConstants.TARGET_PACKAGE, packageName);
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(420, 35, '\u0000').intern() + e.getLocalizedMessage());
            }
        }

        String advertiserId = payload.optString(StringConstants.TARGET_PACKAGE);
        if (TextUtils.isEmpty(advertiserId) && payload.optInt(StringConstants.ADVERTISER_ID_TYPE, -1) == Advertising.AdvertiserIdType.PACKAGE_NAME.getValue()) {
            advertiserId = payload.optString(StringConstants.ADVERTISER_ID);
        }

        if (!TextUtils.isEmpty(advertiserId)) {
            if (adCache.getPackageHelper().contains(advertiserId)) {
                try {
                    payload.put(decodeString(455, 9, '\u0000').intern(), true);
                } catch (JSONException e) {
                    LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(464, 38, '\u4672').intern() + e.getLocalizedMessage());
                }
            } else {
                adCache.saveEntry(advertiserId, payload.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis()), payload);

                try {
                    payload.put(StringConstants.STORED, true);
                } catch (JSONException e) {
                    // Ignore
                }
            }
        }
    }

    private static void fillAdvertiserId(JSONObject payload) {
        if (!payload.has(StringConstants.ADVERTISER_ID)) {
            try {
                String id = payload.optString(StringConstants.LINK);
                if (TextUtils.isEmpty(id)) {
                    id = payload.optString(StringConstants.FALLBACK_LINK);
                }

                String advertiserId = VersionUtils.packageNameFrom(id);
                if (!TextUtils.isEmpty(advertiserId)) {
                    payload.put(StringConstants.ADVERTISER_ID, advertiserId);
                    payload.put(StringConstants.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
                } else {
                    advertiserId = VersionUtils.amazonIdFrom(id);
                    if (!TextUtils.isEmpty(advertiserId)) {
                        payload.put(StringConstants.ADVERTISER_ID, advertiserId);
                        payload.put(StringConstants.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.AMAZON_ID.getValue());
                    } else {
                        advertiserId = VersionUtils.domainFrom(id);
                        if (!TextUtils.isEmpty(advertiserId)) {
                            payload.put(StringConstants.ADVERTISER_ID, advertiserId);
                            payload.put(StringConstants.ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.DOMAIN.getValue());
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(502, 33, '\u7f0c').intern(), e);
            }
        }
    }

    public final void onAdViewed(JSONObject payload) {
        String eventKey = payload.optString(StringConstants.AD_INSTANCE_KEY, "");
        if (payload.optBoolean(StringConstants.NEEDS_DISPLAY) && !displayTimes.containsKey(eventKey)) {
            long currentTime = System.currentTimeMillis();
            long shownTime = payload.optLong(StringConstants.TIMESTAMP, currentTime);
            if (shownTime - lastClosedTime > 2000) {
                JSONObject extraInfo = JsonUtils.copyJson(payload);
                onAdShown(extraInfo);
            }
        }

        applyTimeOffset(payload);

        fillAdvertiserId(payload);

        if (listener != null) {
            listener.adClosed(payload.optString(StringConstants.AD_SOURCE),
                    Advertising.AdType.fromInt(payload.optInt(StringConstants.AD_TYPE)));
        }

        postEvent(decodeString(535, 9, '\u10a6').intern(), payload);

        displayTimes.remove(eventKey);
        lastClosedTime = payload.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis());
    }

    public final void onAdPending(JSONObject payload) {
        String eventKey = payload.optString(StringConstants.AD_INSTANCE_KEY, "");
        clickedFlags.put(eventKey, true);

        Integer count = clickCounts.get(eventKey);
        int newCount = (count != null) ? count + 1 : 1;
        clickCounts.put(eventKey, newCount);

        Integer impressionCount = clickCounts.get(eventKey);
        int impressionValue = (impressionCount == null) ? 0 : impressionCount;

        if (impressionValue > 1) {
            putClickCount(payload);
        }

        applyTimeOffset(payload);

        postEvent(decodeString(544, 13, '\u0000').intern(), payload);
    }


    public final void onAdDismissed(JSONObject payload) {
        String eventKey = payload.optString(StringConstants.AD_INSTANCE_KEY, "");
        Integer clickCount = clickCounts.get(eventKey);

        if ((clickCount != null ? clickCount : 0) > 1) {
            putClickCount(payload);
        }

        applyTimeOffset(payload);

        postEvent(decodeString(557, 13, '\u5fa7').intern(), payload);
    }

    public final void onAdClicked(JSONObject payload) {
        String eventKey = payload.optString(StringConstants.AD_INSTANCE_KEY, "");

        if ((clickedFlags.get(eventKey) == null) || !clickedFlags.get(eventKey)) {
            Integer clickCount = clickCounts.get(eventKey);
            clickCounts.put(eventKey, (clickCount != null ? clickCount : 0) + 1);
        }

        Integer impressionCount = clickCounts.get(eventKey);
        if ((impressionCount != null ? impressionCount : 0) > 1) {
            putClickCount(payload);
        }

        applyTimeOffset(payload);

        fillAdvertiserId(payload);

        postEvent(decodeString(570, 15, '\ue2ca').intern(), payload);
    }

    public final void onAdCollapsed(JSONObject payload) {
        applyTimeOffset(payload);
        postEvent(decodeString(585, 11, '\u0000').intern(), payload);
    }

    public final void onAdMilestone(JSONObject payload) {
        postEvent(decodeString(596, 12, '\u6865').intern(), payload);
    }

    public final void onAdExpired(JSONObject payload) {
        postEvent(decodeString(608, 9, '\u0000').intern(), payload);
    }

    public final void onAdMuted(JSONObject payload) {
        postEvent(decodeString(617, 13, '\u5fdf').intern(), payload);
    }

    public final void onAdRefreshed(JSONObject payload) {
        resolveAdvertiser(payload);
        postEvent(decodeString(630, 11, '\u0000').intern(), payload);
    }

    public final void onAdCancelled(JSONObject object) {
        postEvent(decodeString(641, 10, '\u5541').intern(), object);
    }

    public final void onAdRewarded(JSONObject object) {
        postEvent(decodeString(651, 11, '\u0000').intern(), object);
    }

    public final void onAdReplayed(JSONObject object) {
        postEvent(decodeString(662, 11, '\u6942').intern(), object);
    }

    public final void onAdSkippedEarly(JSONObject object) {
        postEvent(decodeString(673, 11, '\u8f05').intern(), object);
    }

    public final void onAdTimedOut(JSONObject object) {
        postEvent(decodeString(684, 10, '\u2e3e').intern(), object);
    }

    public final void onAdClosedEarly(JSONObject object) {
        postEvent(decodeString(694, 11, '\u7a61').intern(), object);
    }

    public final void onAdLoadFailed(JSONObject object) {
        postEvent(decodeString(705, 15, '\u0000').intern(), object);
    }

    public final void onAdPaused(JSONObject object) {
        postEvent(decodeString(720, 13, '\u0000').intern(), object);
    }

    public final void onAdLoading(JSONObject object) {
        postEvent(AdEventNames.AD_EVENT_LOADING, object);
    }

    public final void onAdBuffering(JSONObject object) {
        postEvent(AdEventNames.AD_EVENT_BUFFERING, object);
    }

    public final void onAdIdle(JSONObject object) {
        postEvent(AdEventNames.AD_EVENT_IDLE, object);
    }

    private void putClickCount(JSONObject payload) {
        String eventKey = payload.optString(StringConstants.AD_INSTANCE_KEY, "");

        try {
            Integer count = clickCounts.get(eventKey);
            int output = (count != null) ? count : 0;

            payload.put(decodeString(756, 7, '\u1839').intern(), output);

        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(763, 30, '\u0253').intern() + e.getLocalizedMessage());
        }
    }

    private void applyTimeOffset(JSONObject object) {
        try {
            if (object.has(StringConstants.ELAPSED_TIME)) {
                return;
            }

            Advertising.AdType type = Advertising.AdType.fromInt(object.getInt(StringConstants.AD_TYPE));

            boolean isSpecialType = (type != Advertising.AdType.BANNER &&
                    type != Advertising.AdType.NATIVE &&
                    type != Advertising.AdType.NATIVE_HTML &&
                    type != Advertising.AdType.EXTERNAL);

            if (isSpecialType) {
                long currentTimeMillis = object.optLong(StringConstants.TIMESTAMP, System.currentTimeMillis());
                long elapsedTime = currentTimeMillis - startTime;
                object.put(StringConstants.ELAPSED_TIME, elapsedTime);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(69, 20, '\ub79d').intern(), decodeString(793, 13, '\ud3db').intern() + StringConstants.ELAPSED_TIME + decodeString(806, 10, '\u0000').intern() + e.getLocalizedMessage());
        }
    }

    public final void postEvent(final String event, final JSONObject object) {
        refreshAds();

        boolean isEmpty = object.optString(StringConstants.AD_INSTANCE_KEY, "").equals("");
        if (isEmpty) {
            object.remove(StringConstants.AD_INSTANCE_KEY);
        }

        object.optBoolean(StringConstants.NEEDS_DISPLAY, false);
        object.remove(StringConstants.NEEDS_DISPLAY);

        handler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                dispatchWithExpansion(event, object);
            }
        });
    }

    private void refreshAds() {
        final long currentTime = System.currentTimeMillis();
        if (currentTime - lastRefreshTime > TIMEOUT_MS) {
            lastRefreshTime = System.currentTimeMillis();
            adCache.loadAll(new RefreshCallback(this));
        }
    }

    private static String decodeString(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (int) (encodedChars[offset + index] ^ index * decodeKey ^ mask);
        }
        return new String(chars);
    }

    static void initStringTable() {
        try {
            char[] chars = new char[816];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(chars, 0, 816);
            encodedChars = chars;
            decodeKey = -8683427720361938719L;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows the original throwable unchanged, checked or not
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
