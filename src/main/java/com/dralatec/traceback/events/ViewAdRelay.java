/*
 * Turns view-ad callbacks into lookups of local events on an AdHandler. The ad view is cast to the
 * general View type, so any view class is accepted, and the last argument is cast to Activity.
 * Click and WebChromeClient callbacks carry an extra value and use dispatchWebEvent; the others
 * use dispatchViewEvent. A callback reaches a listener only when a LocalEvent is registered under
 * the event type plus this relay's suffix.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.view.View;

import com.dralatec.traceback.IViewAdListener;

import org.json.JSONObject;

/**
 * Forwards view ad callbacks to the registered local events.
 */
final class ViewAdRelay implements IViewAdListener {
    /**
     * Handler whose eventListeners map is read on every callback.
     */
    private AdHandler owner;
    /**
     * Suffix for every lookup key. setupViewListeners reads it from the setup JSON, so the same
     * value must be used when registering the matching LocalEvents.
     */
    private String eventName;

    ViewAdRelay(AdHandler owner, String eventName) {
        this.owner = owner;
        this.eventName = eventName;
    }

    @Override
    public final void onAdClickedFromJs(JSONObject param, Object adView, Object url, Object activity) {
        final View view = (View) adView;
        final Activity activity2 = (Activity) activity;
        // The JS click and the native click share the EVENT_INTG_AD_CLICKED key, with the URL in
        // the extra slot and the activity as the source.
        AdHandler.dispatchWebEvent(owner, owner.EVENT_INTG_AD_CLICKED, eventName, param, view, url, activity2);
    }

    @Override
    public final void onAdClicked(JSONObject param, Object webView, Object url, Object activity) {
        final View view = (View) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchWebEvent(owner, owner.EVENT_INTG_AD_CLICKED, eventName, param, view, url, activity2);
    }

    @Override
    public final void onAdClosed(JSONObject param, Object webView, Object activity) {
        final View view = (View) webView;
        final Activity activity2 = (Activity) activity;
        // Callbacks without an extra value put the activity in the extra slot of the
        // three-argument dispatch.
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_CLOSED, eventName, param, view, activity2);
    }

    @Override
    public final void onAdDisplayed(JSONObject param, Object webView, Object activity) {
        final View view = (View) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_DISPLAYED, eventName, param, view, activity2);
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject param, Object webView, Object activity) {
        final View view = (View) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_AD_DISPLAYED_EXTRA, eventName, param, view, activity2);
    }

    @Override
    public final void onCustomEvent(JSONObject param, Object webView, Object activity) {
        final View view = (View) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_CUSTOM, eventName, param, view, activity2);
    }

    @Override
    public final void onViewAttached(JSONObject param, Object webView, Object activity) {
        final View view = (View) webView;
        final Activity activity2 = (Activity) activity;
        AdHandler.dispatchViewEvent(owner, owner.EVENT_INTG_WEBVIEW_ATTACHED, eventName, param, view, activity2);
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject param, Object view, Object webChromeClientEvent, Object activity) {
        final View view2 = (View) view;
        final Activity activity2 = (Activity) activity;
        // The WebChromeClient event is passed as the extra value and the activity as the source.
        AdHandler.dispatchWebEvent(owner, owner.EVENT_WEB_CHROME_CLIENT, eventName, param, view2, webChromeClientEvent, activity2);
    }
}
