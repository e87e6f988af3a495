package com.dralatec.traceback.events;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * Base class for trackers for various ad types.
 *
 * @param <T> The view type to use for reference access
 */
public abstract class AbstractAdTracker<T> extends AdEventForwarder {

    private AbstractWebViewTracker webViewTracker;
    private Map<T, AbstractWebViewTracker> trackers = new WeakHashMap<>();

    AbstractAdTracker<T>.Options options = new Options();

    /**
     * Gives helper classes access to {@link #recordWebViews}.
     */
    static void forwardWebViews(AbstractAdTracker tracker, Object ad, List list) {
        tracker.recordWebViews(ad, list);
    }

    /**
     * Display events are passed on as extra display events.
     */
    @Override
    public void onAdDisplayed(JSONObject data, Object webView, Object ad) {
        super.onAdDisplayedExtra(data, (WebView) webView, (T) ad);
    }

    /**
     * Specification of a custom listener for ad view events.
     */
    abstract IAdListener<WebView, T> getListener();

    abstract AbstractWebViewTracker createTracker();

    /**
     * Record tracking data as soon as an ad is displayed.
     *
     * @param ad   The ad view to track
     * @param eventName The name passed to the tracker
     */
    void track(T ad, String eventName) {
        trackDisplay(new JSONObject(), ad, eventName);
    }

    /**
     * Record tracking data as soon as an ad is displayed.
     *
     * @param ad   The event data
     * @param eventType The ad view to track
     * @param eventName The name passed to the tracker
     */
    final void trackDisplay(JSONObject ad, T eventType, String eventName) {
        boolean check = options.checkUrl && !TextUtils.isEmpty(options.url);
        AbstractWebViewTracker tracker;
        if (options.perViewTracker) {
            tracker = trackers.get(eventType);
        } else {
            tracker = webViewTracker;
        }
        if (tracker == null) {
            tracker = createTracker();
            if (options.perViewTracker) {
                trackers.put(eventType, tracker);
            } else {
                webViewTracker = tracker;
            }
            tracker.setListener(getListener());
        }
        tracker.releaseAll();
        tracker.init(
                options.trackingKey,
                options.url,
                options.whitelist,
                check,
                options.flagEnabled,
                options.logExtra
        );
        tracker.setUrl(eventName);
        if (!options.trackClicks) {
            super.onAdDisplayed(ad, null, eventType);
            return;
        }
        List<WebView> chView = new ArrayList<>();
        collectWebViews(eventType, chView);
        if (0 == chView.size() || options.reuseViews) {
            View adView = findAdView(eventType);
            if (adView != null) {
                adView.addOnLayoutChangeListener(new AdLayoutListener(this, eventType));
            }
            if (0 == chView.size()) {
                super.onAdDisplayed(ad, null, eventType);
                return;
            }
        }
        recordWebViews(eventType, chView);
        super.onAdDisplayed(ad, chView.get(0), eventType);
    }

    /**
     * Called when an ad view needs to be found from its data object.
     *
     * @param ad The ad view data
     * @return The ad view
     */
    abstract View findAdView(T ad);

    /**
     * Reports the given ad as closed.
     *
     * @param eventType The ad to close
     */
    void trackClose(T eventType) {
        onAdClosed(new JSONObject(), (options.perViewTracker ? trackers.get(eventType) : webViewTracker)
                .getWebView(), eventType);
    }

    abstract void collectWebViews(T p1, List<WebView> p2);

    final void setOptions(AbstractAdTracker<T>.Options options) {
        this.options = options;
    }

    final void setTrackingKey(String p0) {
        options.trackingKey = p0;
    }

    private void recordWebViews(T eventType, List<WebView> chView) {
        (options.perViewTracker ? trackers.get(eventType) : webViewTracker).trackAll(chView);
        if (options.trackHash) {
            (options.perViewTracker ? trackers.get(eventType) : webViewTracker)
                    .setUrl(Integer.toHexString(chView.get(0).hashCode()));
        }
    }

    /**
     * Find the name of the tracker for a given ad object.
     *
     * @param event The ad object
     * @return The name of the tracker
     */
    @Override
    protected final String toJsonValue(Object event) {
        return (options.perViewTracker ? trackers.get(event) : webViewTracker).getUrl(event);
    }

    @SuppressWarnings({"UnusedReturnValue", "SameParameterValue"})
    public class Options {
        private String trackingKey;
        private String url;
        private List<String> whitelist;
        private boolean trackHash;
        private boolean checkUrl;
        boolean reuseViews;
        private boolean trackClicks;
        private boolean flagEnabled;
        private boolean logExtra;
        private boolean perViewTracker;

        public Options() {
        }

        public final Options setTrackingKey(String value) {
            this.trackingKey = value;
            return this;
        }

        public final Options setUrl(String value) {
            this.url = value;
            return this;
        }

        public final Options setWhitelist(List<String> whitelist) {
            this.whitelist = whitelist;
            return this;
        }

        public final Options setTrackHash(boolean trackHash) {
            this.trackHash = trackHash;
            return this;
        }

        public final Options setFlagEnabled(boolean flagEnabled) {
            this.flagEnabled = flagEnabled;
            return this;
        }

        public final Options setCheckUrl(boolean checkUrl) {
            this.checkUrl = checkUrl;
            return this;
        }

        public final Options setReuseViews(boolean reuseViews) {
            this.reuseViews = reuseViews;
            return this;
        }

        public final Options setTrackClicks(boolean trackClicks) {
            this.trackClicks = trackClicks;
            return this;
        }

        public final Options setLogExtra(boolean logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public final Options setPerViewTracker(boolean value) {
            this.perViewTracker = value;
            return this;
        }
    }
}
