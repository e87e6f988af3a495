package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IAdListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * An ad shown in a window of its own. It follows the root views that {@link ViewTracker} sees
 * attached: an attached root view of the ad's class is reported as displayed, with the web views
 * it holds, and as closed once it is detached. The listener set with setListener gets the events
 * of the ad and of its web views.
 */
final class WindowViewAdEntry extends AbstractAdTracker<View> implements ViewEventListener {
    private String sessionId;
    private JSONObject object;
    private List<View> windowViews = new ArrayList<>();

    WindowViewAdEntry(String sessionId, JSONObject object) {
        update(sessionId, object);
        ViewTracker.getInstance().addListener(this);
    }

    final void update(String sessionId, JSONObject object) {
        this.sessionId = sessionId;
        this.object = object;
        AdRegistry.readOptions(this, object);
    }

    final void updateSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public final void onViewAttached(View view) {
        if (AdRegistry.matchesClass(object, view.getClass()) && !windowViews.contains(view)) {
            windowViews.add(view);
            track(view, sessionId);
        }
    }

    @Override
    public final void onViewDetached(View view) {
        if (windowViews.remove(view)) {
            trackClose(view);
        }
    }

    @Override
    final IAdListener<WebView, View> getListener() {
        return this;
    }

    @Override
    final AbstractWebViewTracker createTracker() {
        return new RootViewFinder();
    }

    @Override
    final View findAdView(View view) {
        return view;
    }

    @Override
    final void collectWebViews(View view, List<WebView> webViews) {
        if (view instanceof WebView) {
            webViews.add((WebView) view);
        }
        ViewFinder.collectViewsFrom(view, WebView.class, false, false, null, webViews);
    }
}
