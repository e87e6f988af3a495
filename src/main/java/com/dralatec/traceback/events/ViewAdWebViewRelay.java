package com.dralatec.traceback.events;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IWebViewAdListener;

import org.json.JSONObject;

final class ViewAdWebViewRelay implements IWebViewAdListener {

    private ViewAdEntry entry;

    ViewAdWebViewRelay(ViewAdEntry e) {
        entry = e;
    }

    @Override
    public final void onAdClicked(JSONObject obj, Object webView, Object obj2, Object activity) {
        entry.onAdClicked(obj, (WebView)webView, obj2, (Activity)activity);
    }

    @Override
    public final void onAdClickedFromJs(JSONObject obj, Object webView, Object obj2, Object activity) {
        entry.onAdClickedFromJs(obj, (WebView)webView, obj2, (Activity)activity);
    }

    @Override
    public final void onAdClosed(JSONObject obj, Object webView, Object activity) {
        entry.onAdClosed(obj, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onAdDisplayed(JSONObject obj, Object webView, Object activity) {
        entry.onAdDisplayed(obj, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject obj, Object webView, Object activity) {
        entry.onAdDisplayedExtra(obj, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onCustomEvent(JSONObject obj, Object webView, Object activity) {
        entry.onCustomEvent(obj, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onViewAttached(JSONObject obj, Object webView, Object activity) {
        entry.onViewAttached(obj, (WebView)webView, (Activity)activity);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject obj, Object webView, Object obj2, Object activity) {
        entry.onWebChromeClientEvent(obj, (WebView)webView, obj2, (Activity)activity);
    }
}
