/*
 * Adapts the untyped web view ad callbacks to a ViewAdEntry, which passes them to its
 * IViewAdListener. Each method casts the view to WebView and the activity to Activity and forwards
 * the rest unchanged. A value of another type throws ClassCastException at the cast, while a null
 * passes through.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IWebViewAdListener;

import org.json.JSONObject;

final class ViewAdWebViewRelay implements IWebViewAdListener {

    /**
     * Each ChildAdHandler of one entry builds its own relay to that same entry, so the events of
     * all its ad views reach one listener.
     */
    private ViewAdEntry entry;

    ViewAdWebViewRelay(ViewAdEntry e) {
        entry = e;
    }

    @Override
    public final void onAdClicked(JSONObject data, Object webView, Object extra, Object activity) {
        // The extra object is passed on as is, without a cast.
        entry.onAdClicked(data, (WebView)webView, extra, (Activity)activity);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject data, Object webView, Object extra, Object activity) {
        entry.onAdClickedFromJs(data, (WebView)webView, extra, (Activity)activity);
    }

    @Override
    public final void onAdClosed(JSONObject data, Object webView, Object activity) {
        entry.onAdClosed(data, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onAdDisplayed(JSONObject data, Object webView, Object activity) {
        entry.onAdDisplayed(data, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject data, Object webView, Object activity) {
        entry.onAdDisplayedExtra(data, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onCustomEvent(JSONObject data, Object webView, Object activity) {
        entry.onCustomEvent(data, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onViewAttached(JSONObject data, Object webView, Object activity) {
        entry.onViewAttached(data, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject data, Object webView, Object extra, Object activity) {
        entry.onWebChromeClientEvent(data, (WebView)webView, extra, (Activity)activity);
    }
}
