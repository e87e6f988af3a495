/*
 * Turns window-view ad callbacks into lookups of local events on an AdHandler. The ad view is cast
 * to WebView and the last argument to View, so listeners receive a window View where the other
 * relays pass an Activity. Click and WebChromeClient callbacks use dispatchWebEvent with an extra
 * value; the rest use dispatchViewEvent. A listener runs only when it is registered under the
 * event type plus this relay's suffix.
 */
package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

import com.dralatec.traceback.IWindowViewAdListener;

import org.json.JSONObject;

/**
 * Forwards window view ad callbacks to the registered local events.
 */
final class WindowViewAdRelay implements IWindowViewAdListener {
    /**
     * Suffix that setupWindowViewListener reads from the setup JSON; every lookup key ends with
     * it.
     */
    private String eventName;
    /**
     * Handler whose event map is read on every callback.
     */
    private AdHandler owner;

    WindowViewAdRelay(AdHandler owner, String eventName) {
        this.owner = owner;
        this.eventName = eventName;
    }

    @Override
    public final void onAdClickedFromJs(JSONObject param, Object adView, Object url, Object window) {
        WebView webView = (WebView) adView;
        View view = (View) window;
        AdHandler.dispatchWebEvent(owner, owner.EVENT_INTG_AD_CLICKED, eventName, param, webView, url, view);
    }

    @Override
    public final void onAdClicked(JSONObject param, Object webView, Object url, Object view) {
        // The casts are made inline in the call, so a view that is not a WebView throws
        // ClassCastException before the lookup happens.
        AdHandler.dispatchWebEvent(owner, owner.EVENT_INTG_AD_CLICKED, eventName, param, (WebView) webView, url, (View) view);
    }

    @Override
    public final void onAdClosed(JSONObject param, Object webView, Object view) {
        // The window View takes the extra slot of the three-argument dispatch, where the other
        // relays put an Activity.
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_CLOSED, eventName, param, (WebView) webView, (View) view);
    }

    @Override
    public final void onAdDisplayed(JSONObject param, Object webView, Object view) {
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_DISPLAYED, eventName, param, (WebView) webView, (View) view);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject param, Object webView, Object view) {
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_DISPLAYED_EXTRA, eventName, param, (WebView) webView, (View) view);
    }

    @Override
    public final void onCustomEvent(JSONObject param, Object webView, Object window) {
        AdHandler.dispatchViewEvent(owner, owner.EVENT_CUSTOM, eventName, param, (WebView) webView, (View) window);
    }

    @Override
    public final void onViewAttached(JSONObject param, Object webView, Object view) {
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_WEBVIEW_ATTACHED, eventName, param, (WebView) webView, (View) view);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject param, Object view, Object webChromeClientEvent, Object window) {
        WebView webView = (WebView) view;
        // The WebChromeClient event travels as the extra value and the window View as the source.
        AdHandler.dispatchWebEvent(owner, owner.EVENT_WEB_CHROME_CLIENT, eventName, param, webView, webChromeClientEvent, (View) window);
    }
}
