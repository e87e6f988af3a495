/*
 * Fans each activity or window view ad event out to two listeners: the system listener is called
 * at once on the caller's thread, then a dispatch object wrapping the event listener is posted
 * through the owner's runOnConnectorThread. Every callback keeps this order, so the system
 * listener has returned before the connector dispatch is even posted. The relay keeps no state
 * beyond the three references set in the constructor, and every dispatch gets a fresh task created
 * as an inner-class instance of the owner.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.IWindowViewAdListener;

import org.json.JSONObject;

/**
 * Hands each activity or window view ad event to the system listener on the calling thread, then
 * to the event listener on the connector thread, as the ad handler does for view ads.
 */
class ActivityAdListenerRelay implements IActivityAdListener, IWindowViewAdListener {
    private AdHandler owner;
    private IAdListener<Object, Object> systemListener;
    private IAdListener<Object, Object> eventListener;

    /**
     * No reference is checked for null here, so the owner and both listeners must be set before
     * the first event arrives or the callback throws.
     */
    ActivityAdListenerRelay(AdHandler owner, IAdListener<Object, Object> systemListener, IAdListener<Object, Object> eventListener) {
        this.owner = owner;
        this.systemListener = systemListener;
        this.eventListener = eventListener;
    }

    @Override
    public final void onAdClicked(JSONObject event, Object adView, Object extra, Object ad) {
        // Called synchronously first; if it throws, the dispatch for this click is never posted
        // and the event listener never sees it.
        systemListener.onAdClicked(event, adView, extra, ad);
        // The event, view, extra and ad are handed over as references, so the event listener later
        // reads the same JSONObject the system listener received, as it stands when the dispatch
        // runs.
        owner.runOnConnectorThread(new AdClickedDispatch(owner.new AdClickedTask<>((byte) 0), eventListener, event, adView, extra, ad));
    }

    @Override
    public final void onAdClickedFromJs(JSONObject event, Object adView, Object extra, Object ad) {
        systemListener.onAdClickedFromJs(event, adView, extra, ad);
        // Same two steps as onAdClicked, with the JS click task and dispatch.
        owner.runOnConnectorThread(new AdClickedFromJsDispatch(owner.new AdClickedFromJsTask<>((byte) 0), eventListener, event, adView, extra, ad));
    }

    @Override
    public final void onAdClosed(JSONObject event, Object adView, Object ad) {
        systemListener.onAdClosed(event, adView, ad);
        // Closed events reach the event listener only through the connector thread, so they can
        // arrive there after later work on the calling thread.
        owner.runOnConnectorThread(new AdClosedDispatch(owner.new AdClosedTask<>((byte) 0), eventListener, event, adView, ad));
    }

    @Override
    public final void onAdDisplayed(JSONObject event, Object adView, Object ad) {
        systemListener.onAdDisplayed(event, adView, ad);
        owner.runOnConnectorThread(new AdDisplayedDispatch(owner.new AdDisplayedTask<>((byte) 0), eventListener, event, adView, ad));
    }

    @Override
    public final void onAdDisplayedExtra(JSONObject event, Object adView, Object ad) {
        systemListener.onAdDisplayedExtra(event, adView, ad);
        owner.runOnConnectorThread(new AdDisplayedExtraDispatch(owner.new AdDisplayedExtraTask<>((byte) 0), eventListener, event, adView, ad));
    }

    @Override
    public final void onCustomEvent(JSONObject event, Object adView, Object ad) {
        systemListener.onCustomEvent(event, adView, ad);
        owner.runOnConnectorThread(new CustomEventDispatch(owner.new CustomEventTask<>((byte) 0), eventListener, event, adView, ad));
    }

    @Override
    public final void onViewAttached(JSONObject event, Object adView, Object ad) {
        systemListener.onViewAttached(event, adView, ad);
        owner.runOnConnectorThread(new ViewAttachedDispatch(owner.new ViewAttachedTask<>((byte) 0), eventListener, event, adView, ad));
    }

    @Override
    public final void onWebChromeClientEvent(JSONObject event, Object adView, Object extra, Object ad) {
        systemListener.onWebChromeClientEvent(event, adView, extra, ad);
        owner.runOnConnectorThread(new WebChromeDispatch(owner.new WebChromeTask<>((byte) 0), eventListener, event, adView, extra, ad));
    }
}
