/*
 * Turns activity-ad callbacks into lookups of local events registered on an AdHandler. Each
 * callback casts its untyped ad view to WebView and its last argument to Activity. It then hands
 * the call to one of AdHandler's two static dispatchers: the click and WebChromeClient callbacks
 * carry an extra object and go through dispatchWebEvent, and the rest go through
 * dispatchViewEvent. A callback reaches a listener only when a LocalEvent is registered under the
 * key built from the event type and this relay's suffix.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.webkit.WebView;

import com.dralatec.traceback.IActivityAdListener;

import org.json.JSONObject;

/**
 * Forwards activity ad callbacks to the registered local events.
 */
final class ActivityAdRelay implements IActivityAdListener {
    /**
     * Handler whose eventListeners map every callback reads; it is fixed at construction.
     */
    private AdHandler owner;
    /**
     * Suffix joined to each event type to form the lookup key. AdHandler.setupActivityListener
     * reads it from the setup JSON, so a listener must be registered under the same
     * type-plus-suffix key to be reached.
     */
    private String eventName;

    ActivityAdRelay(AdHandler owner, String eventName) {
        this.owner = owner;
        this.eventName = eventName;
    }

    @Override
    public final void onAdClickedFromJs(JSONObject param, Object adView, Object url, Object activity) {
        // A view that is not a WebView makes this cast throw ClassCastException, so this relay
        // only fits ads rendered in a WebView; ViewAdRelay takes any View.
        final WebView webView = (WebView) adView;
        final Activity activity2 = (Activity) activity;
        // The JS click and the native click both resolve to the EVENT_INTG_AD_CLICKED key, so one
        // listener receives both, and the key alone does not tell them apart.
        AdHandler.dispatchWebEvent(owner, owner.EVENT_INTG_AD_CLICKED, eventName, param, webView, url, activity2);
    }

    @Override
    public final void onAdClicked(JSONObject param, Object webView, Object url, Object activity) {
        final WebView webView2 = (WebView) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchWebEvent(owner, owner.EVENT_INTG_AD_CLICKED, eventName, param, webView2, url, activity2);
    }

    @Override
    public final void onAdClosed(JSONObject param, Object webView, Object activity) {
        final WebView webView2 = (WebView) webView;
        final Activity activity2 = (Activity) activity;
        // Close, display, custom and attach callbacks carry no extra value, so they use the
        // three-argument dispatchViewEvent with the activity in the extra slot.
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_CLOSED, eventName, param, webView2, activity2);
    }

    @Override
    public final void onAdDisplayed(JSONObject param, Object webView, Object activity) {
        final WebView webView2 = (WebView) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_DISPLAYED, eventName, param, webView2, activity2);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject param, Object webView, Object activity) {
        final WebView webView2 = (WebView) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_DISPLAYED_EXTRA, eventName, param, webView2, activity2);
    }

    @Override
    public final void onCustomEvent(JSONObject param, Object webView, Object activity) {
        final WebView webView2 = (WebView) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_CUSTOM, eventName, param, webView2, activity2);
    }

    @Override
    public final void onViewAttached(JSONObject param, Object webView, Object activity) {
        final WebView webView2 = (WebView) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_WEBVIEW_ATTACHED, eventName, param, webView2, activity2);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject param, Object view, Object webChromeClientEvent, Object activity) {
        final WebView webView = (WebView) view;
        final Activity activity2 = (Activity) activity;
        // The WebChromeClient event object travels in the extra slot and the activity in the
        // source slot of the four-argument LocalEvent call.
        AdHandler.dispatchWebEvent(owner, owner.EVENT_WEB_CHROME_CLIENT, eventName, param, webView, webChromeClientEvent, activity2);
    }
}
