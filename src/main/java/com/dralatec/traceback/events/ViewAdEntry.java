package com.dralatec.traceback.events;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * An ad shown in a view of an activity's layout. It follows the activities through
 * {@link ActivityTracker}: the current one once the listener is set, and each one that resumes.
 * Each layout of such an activity looks for views of the ad's class that the filter accepts, and
 * each such view gets a {@link ChildAdHandler}, which tracks the web views in it. The listener set
 * with setListener gets the events of those web views.
 * <p>
 * The layout listeners are ViewAdLayoutListener and ChildAdLayoutListener.
 */
final class ViewAdEntry extends ActivityLifecycleAdapter {
    private String sessionId;
    private JSONObject object;
    private ViewFilter filter;
    private IViewAdListener listener;
    private Map<View, Boolean> rootViews = new WeakHashMap<>();
    private View.OnLayoutChangeListener layoutListener;
    private Map<View, ChildAdHandler> children = new WeakHashMap<>();

    ViewAdEntry(String sessionId, JSONObject object, ViewFilter filter) {
        update(sessionId, object, filter);
        layoutListener = new ViewAdLayoutListener(this);
        ActivityTracker.getInstance().addListener(this);
    }

    final void update(String sessionId, JSONObject object, ViewFilter filter) {
        this.object = object;
        this.filter = filter;
        updateSessionId(sessionId);
    }

    /**
     * Sets the listener, then looks for the ad's views in the current activity.
     */
    final void setListener(IViewAdListener listener) {
        this.listener = listener;
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity != null) {
            onActivityResumed(activity);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        View rootView = activity.getWindow().getDecorView();
        if (rootViews.put(rootView, true) == null) {
            rootView.addOnLayoutChangeListener(layoutListener);
        }
        findAdViews(rootView);
    }

    final void updateSessionId(String sessionId) {
        this.sessionId = sessionId;
        for (ChildAdHandler child : children.values()) {
            child.webViewTracker.setUrl(sessionId);
        }
    }

    /**
     * Stops following the activities, their layouts and the ad views.
     */
    final void destroy() {
        ActivityTracker.getInstance().removeListener(this);
        for (View rootView : rootViews.keySet()) {
            rootView.removeOnLayoutChangeListener(layoutListener);
        }
        rootViews.clear();
        for (ChildAdHandler child : children.values()) {
            child.destroy();
        }
        children.clear();
    }

    static void onLayoutChanged(ViewAdEntry entry, View view) {
        entry.findAdViews(view);
    }

    private void findAdViews(View root) {
        String className = object.optString(AdRegistry.KEY_CLASS_NAME);
        if (TextUtils.isEmpty(className)) {
            return;
        }
        List<View> views = new ArrayList<>();
        ViewFinder.collectViews(root, View.class, className, false, false, null, views);
        for (View view : views) {
            if (!children.containsKey(view) && (filter == null || filter.shouldTrack(view))) {
                children.put(view, new ChildAdHandler(this, view));
            }
        }
    }

    final void onAdClicked(JSONObject event, WebView webView, Object extra, Activity activity) {
        listener.onAdClicked(event, webView, extra, activity);
    }

    final void onAdClickedFromJs(JSONObject event, WebView webView, Object extra, Activity activity) {
        listener.onAdClickedFromJs(event, webView, extra, activity);
    }

    final void onWebChromeClientEvent(JSONObject event, WebView webView, Object extra, Activity activity) {
        listener.onWebChromeClientEvent(event, webView, extra, activity);
    }

    final void onAdClosed(JSONObject event, WebView webView, Activity activity) {
        listener.onAdClosed(event, webView, activity);
    }

    final void onAdDisplayed(JSONObject event, WebView webView, Activity activity) {
        listener.onAdDisplayed(event, webView, activity);
    }

    final void onAdDisplayedExtra(JSONObject event, WebView webView, Activity activity) {
        listener.onAdDisplayedExtra(event, webView, activity);
    }

    final void onCustomEvent(JSONObject event, WebView webView, Activity activity) {
        listener.onCustomEvent(event, webView, activity);
    }

    final void onViewAttached(JSONObject event, WebView webView, Activity activity) {
        listener.onViewAttached(event, webView, activity);
    }

    /**
     * One view of the ad. Each of its layouts looks for new web views in it; they are reported as
     * attached and tracked, and their events reach the entry through ViewAdWebViewRelay.
     */
    static final class ChildAdHandler {
        private ViewAdEntry entry;
        private View adView;
        private View.OnLayoutChangeListener layoutListener;
        private List<WebView> webViews = new ArrayList<>();
        WebViewDataResolver webViewTracker = new WebViewDataResolver();

        ChildAdHandler(ViewAdEntry entry, View adView) {
            this.entry = entry;
            this.adView = adView;
            JSONObject object = entry.object;
            String url = object.optString(AdRegistry.KEY_URL);
            webViewTracker.setListener(new ViewAdWebViewRelay(entry));
            webViewTracker.init(object.optString(AdRegistry.KEY_TRACKING_KEY), url,
                    AdRegistry.readList(object, AdRegistry.KEY_WHITELIST),
                    object.optBoolean(AdRegistry.KEY_CHECK_URL) && !TextUtils.isEmpty(url),
                    object.optBoolean(AdRegistry.KEY_FLAG_ENABLED), object.optBoolean(AdRegistry.KEY_LOG_EXTRA));
            webViewTracker.setUrl(entry.sessionId);
            layoutListener = new ChildAdLayoutListener(this);
            adView.addOnLayoutChangeListener(layoutListener);
            findWebViews();
        }

        static void onLayoutChanged(ChildAdHandler handler, View view) {
            handler.findWebViews();
        }

        private void findWebViews() {
            List<WebView> found = new ArrayList<>();
            if (adView instanceof WebView) {
                found.add((WebView) adView);
            }
            ViewFinder.collectViewsFrom(adView, WebView.class, false, false, null, found);
            List<WebView> added = new ArrayList<>();
            for (WebView webView : found) {
                if (!webViews.contains(webView)) {
                    webViews.add(webView);
                    added.add(webView);
                }
            }
            if (added.isEmpty()) {
                return;
            }
            webViewTracker.trackAll(added);
            for (WebView webView : added) {
                webViewTracker.onViewAttached(new JSONObject(), webView, ViewFinder.activityOf(webView));
            }
        }

        private void destroy() {
            adView.removeOnLayoutChangeListener(layoutListener);
            webViewTracker.releaseAll();
        }
    }
}
