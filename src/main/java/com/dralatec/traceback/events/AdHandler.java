/*
 * Serves as the base of ad connectors and links a connector, the agent's ad event sender, the
 * ActivityTracker and an AdRegistry of ad listeners. The constructor registers with the tracker
 * and then calls setupListeners and register, so any subclass override of those runs before the
 * subclass's own field initializers. Ad listeners are wrapped in relay objects and loaded into the
 * registry. Their callbacks end either in LocalEvents held in eventListeners, keyed by event type
 * plus a suffix, or in the ad event sender through sendEvent. Lifecycle callbacks look up the same
 * map under fixed names. The config getters read sections of the connector's remote config and
 * fall back to empty JSON.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.dralatec.traceback.ActivityAdListener;
import com.dralatec.traceback.CallbackSafeRunnable;
import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IConnectorAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LocalEventConsts;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.DralatecConnector;
import com.dralatec.traceback.ViewAdListener;
import com.dralatec.traceback.ViewFilter;
import com.dralatec.traceback.WindowViewAdListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for ad connectors: wires ad listeners, lifecycle callbacks and
 * ad events between a connector and the agent.
 */
public abstract class AdHandler extends LocalEventConsts implements
        IConnectorAdListener,
        ActivityStateListener {
static int flowIndex = 1;
static int flowCounter;
    // Key for the string decoder (placeholder values).
    private static int[] cipherKey = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
/**
 * Source of the agent, context, remote config and display name; every getter below goes through
 * getConnector rather than caching values.
 */
private DralatecConnector connector;
    /**
     * Captured once from the agent at construction, so a later change of the agent's sender is not
     * seen here; sendEvent routes each recognised event name to it.
     */
    private AdEventHandler adEventSender;
    /**
     * Holds the loaded activity, window-view and view listener relays; each clear* method empties
     * one of these groups.
     */
    private AdRegistry adHandlers;
    /**
     * One LocalEvent per key: registering a second listener under the same key replaces the first.
     * It is package-visible so the static dispatchers used by the relay classes can read it.
     */
    Map<String, LocalEvent> eventListeners;
    /**
     * Written and read only through the agent's copyJSONObject, in setCurrentJson and
     * getCurrentJson.
     */
    private JSONObject currentJson;

    /**
     * The connector's agent must already be available, because the sender is fetched from it here
     * before anything else is set up.
     */
    protected AdHandler(DralatecConnector connector) {
        this.connector = connector;
        this.adEventSender = connector.getAgent().getAdEventSender();
        this.eventListeners = new HashMap<>();
        this.adHandlers = new AdRegistry();
        // Subscribes to app and activity lifecycle callbacks; unregisterFromAllEvents is the only
        // place shown that removes this subscription.
        ActivityTracker.getInstance().addListener(this);
        setupListeners();
        // setupListeners runs before register, and both run after the map and registry exist, so
        // either may register events or load ad handlers.
        register();
    }

    protected final void registerListener(SessionIdentifier sesIdent) {
        int i1 = flowCounter + 69;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // Passes the session identifier to the registry so that handlers loaded later are tied to
        // it.
        adHandlers.updateSession(sesIdent);
        int i3 = flowIndex + 47;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public DralatecConnector getConnector() {
        int i1 = flowCounter + 1;
        flowIndex = i1 % 128;
        DralatecConnector dralatecConnector;
        if (i1 % 2 != 0) {
            dralatecConnector = this.connector;
        } else {
            dralatecConnector = this.connector;
            int length = ((Object[]) null).length;
        }
        int i2 = flowCounter + 37;
        flowIndex = i2 % 128;
        int i3 = i2 % 2;
        return dralatecConnector;
    }

    @Override
    public Context getContext() {
        int i1 = flowIndex + 5;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Resolved through the connector on every call, so a change of context on the connector is
        // picked up at once.
        Context context = getConnector().getContext();
        int i3 = flowCounter + 3;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return context;
    }

    @Override
    public IAgent getAgent() {
        int i1 = flowIndex + 105;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Same pattern as getContext: the agent is not stored here, only reached through the
        // connector.
        IAgent agent = getConnector().getAgent();
        int i3 = flowCounter + 121;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return agent;
    }

    @Override
    public void addEventExpander(ConnectorEventExpander expander) {
        int i1 = flowCounter + 87;
        flowIndex = i1 % 128;
        if (i1 % 2 != 0) {
            // Expanders are added to the agent's current sender, which is looked up again here
            // rather than taken from the adEventSender field.
            getAgent().getAdEventSender().addExpander(expander);
        } else {
            getAgent().getAdEventSender().addExpander(expander);
            int i = 70 / 0;
        }
        int i2 = flowIndex + 31;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    @Deprecated
    public void setupActivityListener(JSONObject event) {
        // Reads the relay suffix from the event JSON under a decoded key. The same encoded key is
        // used by the window-view and view setups below.
        String sessionID = event.optString(decodeString(new int[]{1599833229, 440764249, 154476247, 930249519, 757814251, -755054366, -1602753546, -1038330045}, 14).intern());
        // The relay is passed as the system listener and the event listener is null, so
        // setupActivityAdHandler puts a default ActivityAdListener in that place.
        setupActivityAdHandler(event, (IActivityAdListener) null, new ActivityAdRelay(this, sessionID));
        int i1 = flowIndex + 95;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 4 / 0;
        }
    }

    @Override
    @Deprecated
    public void removeActivityListener(JSONObject event) {
        int i1 = flowCounter + 43;
        flowIndex = i1 % 128;
        if (i1 % 2 != 0) {
            // The event argument is not read: every activity ad handler is cleared, not only the
            // one this event set up.
            clearActivityAdHandlers();
        } else {
            clearActivityAdHandlers();
            int length = ((Object[]) null).length;
        }
        int i2 = flowCounter + 103;
        flowIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    @Deprecated
    public void setupWindowViewListener(JSONObject event) {
        String sessionID = event.optString(decodeString(new int[]{1599833229, 440764249, 154476247, 930249519, 757814251, -755054366, -1602753546, -1038330045}, 14).intern());
        // Same scheme as setupActivityListener, but with a WindowViewAdRelay whose source argument
        // is a View instead of an Activity.
        setupWindowViewAdHandler(event, null, new WindowViewAdRelay(this, sessionID));
        int i1 = flowCounter + 7;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    @Deprecated
    public void removeWindowViewListener(JSONObject event) {
        int i1 = flowIndex + 61;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Ignores its argument and clears every window-view handler.
        clearWindowViewAdHandlers();
        int i3 = flowIndex + 5;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    @Deprecated
    public void setupViewListeners(JSONObject event) {
        int i1 = flowCounter + 69;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // Delegates with no filter, so setupViewAdsHandler receives a null ViewFilter.
        setupViewListeners(event, null);
        int i3 = flowCounter + 113;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    @Deprecated
    public void setupViewListeners(JSONObject event, ViewFilter filters) {
        String sessionID = event.optString(decodeString(new int[]{1599833229, 440764249, 154476247, 930249519, 757814251, -755054366, -1602753546, -1038330045}, 14).intern());
        // The ViewAdRelay becomes the event listener and the internal listener is null, so the
        // filtered path wraps it beside a default ViewAdListener.
        setupViewAdsHandler(event, null, new ViewAdRelay(this, sessionID), filters);
        int i1 = flowIndex + 23;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 15 / 0;
        }
    }

    @Override
    @Deprecated
    public void removeViewListeners(JSONObject event) {
        int i1 = flowCounter + 29;
        flowIndex = i1 % 128;
        if (i1 % 2 == 0) {
            // Ignores its argument and clears every view ad handler in the registry.
            clearViewAdsHandlers();
            int length = ((Object[]) null).length;
        } else {
            clearViewAdsHandlers();
        }
    }

    @Override
    public void setupFrameListener(FrameListener listener) {
        int i1 = flowCounter + 41;
        flowIndex = i1 % 128;
        if (i1 % 2 == 0) {
            // Frame listeners are kept by the agent, not by this handler, so removeFrameListener
            // must be called on a handler with the same agent.
            getAgent().setupFrameListener(listener);
            int length = ((Object[]) null).length;
        } else {
            getAgent().setupFrameListener(listener);
        }
    }

    @Override
    public void removeFrameListener(FrameListener listener) {
        int i1 = flowIndex + 7;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        getAgent().removeFrameListener(listener);
        int i3 = flowIndex + 103;
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int i4 = 90 / 0;
        }
    }

    @Override
    public void setupActivityAdHandler(JSONObject parameters, IActivityAdListener eventListener) {
        int i1 = flowCounter + 15;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // The two-argument form passes a null system listener, which the three-argument form
        // replaces with a default.
        setupActivityAdHandler(parameters, eventListener, null);
        int i3 = flowCounter + 1;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void setupActivityAdHandler(JSONObject parameters, IActivityAdListener eventListener, IActivityAdListener systemListener) {
        int i1 = flowIndex + 79;
        flowCounter = i1 % 128;
        AdRegistry adRegistry = this.adHandlers;
        if (i1 % 2 != 0) {
            int i2 = 59 / 0;
        }
        // Nulls are replaced by default ActivityAdListener instances, so the relay built below
        // always gets two listeners.
        if (eventListener == null) {
            eventListener = new ActivityAdListener();
        }
        if (systemListener == null) {
            systemListener = new ActivityAdListener();
            int i2 = flowCounter + 69;
            flowIndex = i2 % 128;
            int i3 = i2 % 2;
        }
        // The registry receives the combined listener relay, with the system listener before the
        // event listener, together with a new ActivityLifecycleRelay. Each load therefore also
        // forwards pause and resume of activities as agent events.
        adRegistry.loadActivityAd(parameters, new ActivityAdListenerRelay(this, systemListener, eventListener), new ActivityLifecycleRelay(this));
    }

    @Override
    public void clearActivityAdHandlers() {
        int i1 = flowCounter + 35;
        flowIndex = i1 % 128;
        if (i1 % 2 != 0) {
            this.adHandlers.removeActivityAds();
        } else {
            this.adHandlers.removeActivityAds();
            int i2 = 31 / 0;
        }
    }

    @Override
    public void setupWindowViewAdHandler(JSONObject parameters, IWindowViewAdListener eventListener) {
        int i1 = flowIndex + 79;
        flowCounter = i1 % 128;
        if (i1 % 2 == 0) {
            // Passes a null internal listener, which the three-argument overload replaces with a
            // default WindowViewAdListener.
            setupWindowViewAdHandler(parameters, eventListener, (IWindowViewAdListener) null);
        } else {
            setupWindowViewAdHandler(parameters, eventListener, (IWindowViewAdListener) null);
            int i2 = 40 / 0;
        }
    }

    @Override
    public void setupWindowViewAdHandler(JSONObject parameters, IWindowViewAdListener windowEventlistener, IWindowViewAdListener internalEventListener) {
        AdRegistry adRegistry = this.adHandlers;
        // Both missing listeners become default WindowViewAdListener instances before they are
        // wrapped.
        if (windowEventlistener == null) {
            windowEventlistener = new WindowViewAdListener();
        }
        if (internalEventListener == null) {
            internalEventListener = new WindowViewAdListener();
            int i1 = flowCounter + 17;
            flowIndex = i1 % 128;
            int i2 = i1 % 2;
        }
        // Note the order: the relay takes the internal listener first and the window listener
        // second, the reverse of this method's parameter order.
        adRegistry.loadWindowViewAd(parameters, new WindowViewListenerRelay(this, internalEventListener, windowEventlistener));
        int i1 = flowIndex + 107;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public void clearWindowViewAdHandlers() {
        int i1 = flowCounter + 79;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        this.adHandlers.removeWindowViewAds();
        int i3 = flowIndex + 119;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener) {
        int i1 = flowIndex + 89;
        flowCounter = i1 % 128;
        if (i1 % 2 == 0) {
            setupViewAdsHandler(parameters, eventListener, (IViewAdListener) null);
        } else {
            setupViewAdsHandler(parameters, eventListener, (IViewAdListener) null);
            int length = ((Object[]) null).length;
        }
        int i2 = flowIndex + 73;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int i3 = 13 / 0;
        }
    }

    @Override
    public void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener, IViewAdListener internalEventListener) {
        int i1 = flowIndex + 103;
        flowCounter = i1 % 128;
        if (i1 % 2 == 0) {
            // This overload loads without a filter, through loadUnfilteredViewAd; the
            // four-argument overload below uses loadViewAd with a filter.
            this.adHandlers.loadUnfilteredViewAd(parameters, wrapViewListeners(eventListener, internalEventListener));
        } else {
            this.adHandlers.loadUnfilteredViewAd(parameters, wrapViewListeners(eventListener, internalEventListener));
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener, ViewFilter filters) {
        int i1 = flowCounter + 21;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // Passes a null internal listener, which wrapViewListeners replaces with a default.
        setupViewAdsHandler(parameters, eventListener, (IViewAdListener) null, filters);
        int i3 = flowCounter + 77;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener, IViewAdListener internalEventListener, ViewFilter filters) {
        int i1 = flowCounter + 5;
        flowIndex = i1 % 128;
        if (i1 % 2 == 0) {
            // Filtered load: the registry receives the wrapped listener pair and the caller's
            // ViewFilter, which may be null when it comes from the single-argument
            // setupViewListeners.
            this.adHandlers.loadViewAd(parameters, wrapViewListeners(eventListener, internalEventListener), filters);
            int length = ((Object[]) null).length;
        } else {
            this.adHandlers.loadViewAd(parameters, wrapViewListeners(eventListener, internalEventListener), filters);
        }
    }

    @Override
    public void clearViewAdsHandlers() {
        int i1 = flowCounter + 69;
        flowIndex = i1 % 128;
        if (i1 % 2 != 0) {
            this.adHandlers.removeViewAds();
        } else {
            this.adHandlers.removeViewAds();
            int length = ((Object[]) null).length;
        }
        int i2 = flowIndex + 87;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public JSONObject getCurrentJson() {
        int i1 = flowCounter + 75;
        flowIndex = i1 % 128;
        JSONObject copyJSONObject;
        if (i1 % 2 == 0) {
            // Hands out what copyJSONObject returns for the stored object, so the caller does not
            // get the field itself.
            copyJSONObject = getAgent().copyJSONObject(this.currentJson);
            int i2 = 26 / 0;
        } else {
            copyJSONObject = getAgent().copyJSONObject(this.currentJson);
        }
        return copyJSONObject;
    }

    @Override
    public void setCurrentJson(JSONObject json) {
        int i1 = flowCounter + 61;
        flowIndex = i1 % 128;
        // The stored value is what copyJSONObject returns for the argument, not the argument
        // itself.
        this.currentJson = i1 % 2 != 0 ? getAgent().copyJSONObject(json, true) : getAgent().copyJSONObject(json, false);
    }

    @Override
    public void sendEvent(String eventName, JSONObject parameters) {
        // The payload is converted once by copyJSONObject, and every branch below that passes data
        // uses this result. A null eventName throws NullPointerException at the first equals.
        JSONObject eventData = getAgent().copyJSONObject(parameters);
        // A timer reset takes no payload: only the sender's start time is reset, and the copied
        // data is not used.
        if (eventName.equals(AdEventNames.SCHEDULE_AD_TIME_DOWN)) {
            int i3 = flowIndex + 17;
            flowCounter = i3 % 128;
            if (i3 % 2 != 0) {
                this.adEventSender.resetStartTime();
                int i4 = 45 / 0;
            } else {
                this.adEventSender.resetStartTime();
            }
            return;
        }
        // Names are tested in a fixed chain and the first match returns. A name that matches none
        // of them does nothing, with no error or log.
        if (eventName.equals(AdEventNames.AD_EVENT_SHOWN)) {
            int i3 = flowCounter + 15;
            flowIndex = i3 % 128;
            if (i3 % 2 == 0) {
                this.adEventSender.onAdShown(eventData);
                int length = ((Object[]) null).length;
            } else {
                this.adEventSender.onAdShown(eventData);
            }
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_LOADED)) {
            this.adEventSender.onAdLoaded(eventData);
            int i3 = flowCounter + 75;
            flowIndex = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        // A click is reported to the sender as an interaction, through onAdInteracted; there is no
        // onAdClicked call on the sender.
        if (eventName.equals(AdEventNames.AD_EVENT_CLICKED)) {
            this.adEventSender.onAdInteracted(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_RESET_TIMER)) {
            int i3 = flowCounter + 57;
            flowIndex = i3 % 128;
            int i4 = i3 % 2;
            // A reset-timer event is routed to scheduleExpiryAdjust, not to a reset method. For
            // example, AD_EVENT_RESET_TIMER with payload P calls scheduleExpiryAdjust with the
            // data copied from P.
            this.adEventSender.scheduleExpiryAdjust(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_AD_COMPLETED)) {
            int i3 = flowIndex + 89;
            flowCounter = i3 % 128;
            int i4 = i3 % 2;
            this.adEventSender.onAdCompleted(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_AD_PRESENTED)) {
            this.adEventSender.onAdPresented(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_IMPRESSION)) {
            this.adEventSender.onAdImpression(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_FINISHED)) {
            this.adEventSender.onAdFinished(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_STARTED)) {
            this.adEventSender.onAdStarted(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_FAILED)) {
            this.adEventSender.onAdFailed(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_PLAYED)) {
            this.adEventSender.onAdPlayed(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_SKIPPED)) {
            this.adEventSender.onAdSkipped(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_DISMISSED)) {
            this.adEventSender.onAdDismissed(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_VIEWED)) {
            this.adEventSender.onAdViewed(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_PENDING)) {
            this.adEventSender.onAdPending(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_LOADING)) {
            this.adEventSender.onAdLoading(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_BUFFERING)) {
            this.adEventSender.onAdBuffering(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_IDLE)) {
            this.adEventSender.onAdIdle(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_MUTED)) {
            this.adEventSender.onAdMuted(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_PAUSED)) {
            this.adEventSender.onAdPaused(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_REWARDED)) {
            this.adEventSender.onAdRewarded(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_TIMED_OUT)) {
            int i4 = flowIndex + 117;
            flowCounter = i4 % 128;
            if (i4 % 2 != 0) {
                this.adEventSender.onAdTimedOut(eventData);
                int length = ((Object[]) null).length;
                return;
            }
            this.adEventSender.onAdTimedOut(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_CANCELLED)) {
            int i4 = flowCounter + 91;
            flowIndex = i4 % 128;
            if (i4 % 2 != 0) {
                this.adEventSender.onAdCancelled(eventData);
                return;
            }
            this.adEventSender.onAdCancelled(eventData);
            int i5 = 88 / 0;
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_REPLAYED)) {
            int i4 = flowIndex + 67;
            flowCounter = i4 % 128;
            if (i4 % 2 != 0) {
                this.adEventSender.onAdReplayed(eventData);
                int length = ((Object[]) null).length;
                return;
            }
            this.adEventSender.onAdReplayed(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_SKIPPED_EARLY)) {
            int i4 = flowCounter + 79;
            flowIndex = i4 % 128;
            if (i4 % 2 == 0) {
                this.adEventSender.onAdSkippedEarly(eventData);
                int length = ((Object[]) null).length;
                return;
            }
            this.adEventSender.onAdSkippedEarly(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_REFRESHED)) {
            this.adEventSender.onAdRefreshed(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_EXPIRED)) {
            this.adEventSender.onAdExpired(eventData);
            return;
        }
        if (eventName.equals(AdEventNames.AD_EVENT_LOAD_FAILED)) {
            int i4 = flowCounter + 13;
            flowIndex = i4 % 128;
            int i5 = i4 % 2;
            this.adEventSender.onAdLoadFailed(eventData);
            return;
        }
        // This is the last name in the chain; it has no return because nothing follows it.
        if (eventName.equals(AdEventNames.AD_EVENT_CLOSED_EARLY)) {
            this.adEventSender.onAdClosedEarly(eventData);
        }
    }

    @Override
    public void registerForEvent(String eventName, LocalEvent listener) {
        // Every listener registered this way is first wrapped in an EventRelay; the wrapped
        // listener then goes into the same key space that registerForEventOnMainThread uses.
        registerForEventOnMainThread(eventName, new EventRelay(this, listener));
        int i1 = flowIndex + 29;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 76 / 0;
        }
    }

    @Override
    public synchronized void registerForEventOnMainThread(String eventName, LocalEvent listener) {
        int i1 = flowCounter + 83;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // A second put with the same key replaces the first listener; a null listener stored here
        // is skipped by the dispatchers, because they test for null.
        this.eventListeners.put(eventName, listener);
        int i3 = flowCounter + 69;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    public synchronized void unregisterFromAllEvents() {
        int i1 = flowCounter + 89;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // Empties the local event map and leaves the lifecycle subscription. Listeners loaded into
        // the registry stay in place; the clear* methods remove those.
        this.eventListeners.clear();
        ActivityTracker.getInstance().removeListener(this);
        int i3 = flowCounter + 1;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int i4 = 93 / 0;
        }
    }

    @Override
    public void onCallbackReceived(final CallbackSafeRunnable callback) {
        int i1 = flowIndex + 9;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Defaults to false, so the runnable is posted straight to the connector thread.
        onCallbackReceived(callback, false);
        int i3 = flowIndex + 7;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void onCallbackReceived(final CallbackSafeRunnable runnable, boolean runOnMainThread) {
        int i1 = flowCounter + 97;
        flowIndex = i1 % 128;
        // Any failure while scheduling the callback is silently dropped.
        try {
            if (i1 % 2 == 0) {
                int length = ((Object[]) null).length;
            }
            // With runOnMainThread true, the runnable passes through the main thread first and is
            // then posted to the connector thread. Either way it runs on the connector thread, but
            // only after pending main-thread work ahead of it.
            if (runOnMainThread) {
                final AdHandler owner = this;
                postOnMainThread(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        owner.postOnConnectorThread(runnable);
                    }
                });
                return;
            }
            // Throwables raised while posting are caught and dropped, so the caller learns nothing
            // when scheduling fails.
            postOnConnectorThread(runnable);
        } catch (Throwable ignored) {
            return;
        }
        int i2 = flowCounter + 59;
        flowIndex = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public void runOnMainThread(SafeRunnable runnable) {
        int i1 = flowIndex + 37;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // TaskRunner decides whether the runnable runs inline or is queued; postOnMainThread below
        // always goes through the post path.
        TaskRunner.runOnMainThread(runnable);
        int i3 = flowCounter + 35;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void postOnMainThread(SafeRunnable runnable) {
        int i1 = flowCounter + 105;
        flowIndex = i1 % 128;
        if (i1 % 2 == 0) {
            TaskRunner.postToMainThread(runnable);
            int length = ((Object[]) null).length;
        } else {
            TaskRunner.postToMainThread(runnable);
        }
    }

    @Override
    @Deprecated
    public void postDeplayedOnMainThread(SafeRunnable runnable, long delay) {
        // Deprecated twin of postDelayedOnMainThread that makes the same TaskRunner call with the
        // same delay.
        int i1 = flowCounter + 81;
        flowIndex = i1 % 128;
        if (i1 % 2 == 0) {
            TaskRunner.postToMainThreadDelayed(runnable, delay);
            int length = ((Object[]) null).length;
        } else {
            TaskRunner.postToMainThreadDelayed(runnable, delay);
        }
        int i2 = flowIndex + 5;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public void postDelayedOnMainThread(SafeRunnable runnable, long delay) {
        int i1 = flowCounter + 21;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        TaskRunner.postToMainThreadDelayed(runnable, delay);
        int i3 = flowCounter + 59;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void runOnConnectorThread(SafeRunnable runnable) {
        // Compares the caller's Looper with the connector handler's Looper. From any other thread,
        // for example the main thread, the runnable is queued. On the connector thread it runs at
        // once, before this method returns.
        if (Looper.myLooper() != getAgent().getConnectorHandler().getLooper()) {
            postOnConnectorThread(runnable);
            return;
        }
        int i1 = flowIndex + 117;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Runs synchronously: any exception it throws reaches the caller of runOnConnectorThread.
        runnable.run();
        int i3 = flowIndex + 97;
        flowCounter = i3 % 128;
        if (i3 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void postOnConnectorThread(SafeRunnable runnable) {
        int i1 = flowIndex + 99;
        flowCounter = i1 % 128;
        if (i1 % 2 == 0) {
            // Always queues, even when already on the connector thread; use runOnConnectorThread
            // to run inline there.
            getAgent().getConnectorHandler().post(runnable);
        } else {
            getAgent().getConnectorHandler().post(runnable);
            int i2 = 77 / 0;
        }
        int i2 = flowIndex + 67;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public void postDelayedOnConnectorThread(final SafeRunnable runnable, long delay) {
        int i1 = flowCounter + 77;
        flowIndex = i1 % 128;
        if (i1 % 2 == 0) {
            // The delay is passed straight to postDelayed on the connector handler, with no check.
            getAgent().getConnectorHandler().postDelayed(runnable, delay);
            int length = ((Object[]) null).length;
        } else {
            getAgent().getConnectorHandler().postDelayed(runnable, delay);
        }
        int i2 = flowIndex + 83;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public String getWebViewJs() {
        int i1 = flowCounter + 47;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // Fetched from the connector on every call, not cached.
        String nullable = getConnector().getWebViewJs();
        int i3 = flowCounter + 95;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return nullable;
    }

    @Override
    public void callUtilsJsFunction(JsCallback callback, String name, final Object... args) {
        // The callback is wrapped in a JsFunctionRelay bound to this handler before the connector
        // gets it; the name and arguments pass through unchanged.
        getConnector().callUtilsJsFunction(new JsFunctionRelay(this, callback), name, args);
        int i1 = flowIndex + 15;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public JSONObject getRemoteConfig() {
        int i1 = flowCounter + 71;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        JSONObject remoteConfig = getConnector().getRemoteConfig();
        int i3 = flowCounter + 125;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return remoteConfig;
    }

    @Override
    public JSONObject getConfigRegexJson() {
        int i1 = flowCounter + 121;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // getRemoteConfig is called twice. If the regex entry exists but is not a JSON object,
        // optJSONObject returns null, so the method returns null and not an empty object.
        if (getRemoteConfig().has(REMOTE_CONF_REGEX_KEY)) {
            int i3 = flowIndex + 39;
            flowCounter = i3 % 128;
            int i4 = i3 % 2;
            return getRemoteConfig().optJSONObject(REMOTE_CONF_REGEX_KEY);
        }
        return new JSONObject();
    }

    @Override
    public JSONArray getConfigRegexArray(String key) {
        // Each call rebuilds the chain from the remote config. A key whose value is not an array
        // yields null from optJSONArray; a missing key yields a new empty array.
        if (getConfigRegexJson().has(key)) {
            JSONArray optJSONArray = getConfigRegexJson().optJSONArray(key);
            int i1 = flowCounter + 83;
            flowIndex = i1 % 128;
            int i2 = i1 % 2;
            return optJSONArray;
        }
        JSONArray jSONArray = new JSONArray();
        int i1 = flowCounter + 47;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        return jSONArray;
    }

    @Override
    public JSONObject getConfigQueryParamsJson() {
        int i1 = flowCounter + 3;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        if (i2 == 0) {
            // Same fallback as getConfigRegexJson: a missing query-params section gives a fresh
            // empty object, and a non-object value gives null.
            boolean has = getRemoteConfig().has(REMOTE_CONF_QUERY_PARAMS_KEY);
            int length = ((Object[]) null).length;
            if (!has) {
                return new JSONObject();
            }
        } else if (!getRemoteConfig().has(REMOTE_CONF_QUERY_PARAMS_KEY)) {
            return new JSONObject();
        }
        int i4 = flowIndex + 123;
        flowCounter = i4 % 128;
        JSONObject optJSONObject;
        if (i4 % 2 != 0) {
            optJSONObject = getRemoteConfig().optJSONObject(REMOTE_CONF_QUERY_PARAMS_KEY);
            int length = ((Object[]) null).length;
        } else {
            optJSONObject = getRemoteConfig().optJSONObject(REMOTE_CONF_QUERY_PARAMS_KEY);
        }
        return optJSONObject;
    }

    @Override
    public JSONArray getConfigQueryParamArray(String key) {
        int i1 = flowCounter + 89;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // A missing key gives an empty array; a present key whose value is not an array gives
        // null.
        if (getConfigQueryParamsJson().has(key)) {
            int i3 = flowCounter + 115;
            flowIndex = i3 % 128;
            int i4 = i3 % 2;
            return getConfigQueryParamsJson().optJSONArray(key);
        }
        return new JSONArray();
    }

    @Override
    public JSONObject getConfigKeysJson() {
        // The keys section follows the same pattern: a missing section gives an empty object, and
        // a non-object value gives null.
        if (getRemoteConfig().has(REMOTE_CONF_KEY_KEYS)) {
            int i1 = flowCounter + 31;
            flowIndex = i1 % 128;
            if (i1 % 2 == 0) {
                JSONObject optJSONObject = getRemoteConfig().optJSONObject(REMOTE_CONF_KEY_KEYS);
                int i2 = 55 / 0;
                return optJSONObject;
            }
            return getRemoteConfig().optJSONObject(REMOTE_CONF_KEY_KEYS);
        }
        JSONObject optJSONObject = new JSONObject();
        int i1 = flowIndex + 105;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 2 / 0;
        }
        return optJSONObject;
    }

    @Override
    public JSONArray getConfigKeyArray(String key) {
        // Looks up the candidate key list under the keys section. For example, with config keys
        // {"id":["adId","creativeId"]}, key "id" returns ["adId","creativeId"].
        if (getConfigKeysJson().has(key)) {
            JSONArray jSONArray = getConfigKeysJson().optJSONArray(key);
            int i1 = flowCounter + 69;
            flowIndex = i1 % 128;
            int i2 = i1 % 2;
            return jSONArray;
        }
        JSONArray jSONArray = new JSONArray();
        int i1 = flowCounter + 51;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        return jSONArray;
    }

    @Override
    public String getFirstValueForArrayKey(JSONObject json, String key) {
        int i1 = flowCounter + 47;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // The agent picks a key from the candidates listed for key and the string value under it
        // is returned. For example, with candidates ["adId","creativeId"], json {"creativeId":"x"}
        // gives "x" if getFirstKey picks creativeId. optString returns a default rather than
        // throwing when the picked key is absent.
        String optString = json.optString(getAgent().getFirstKey(json, getConfigKeyArray(key)));
        int i3 = flowCounter + 113;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return optString;
    }

    @Override
    public String getFirstMatchForRegexArrayKey(String text, String key) {
        int i1 = flowCounter + 31;
        flowIndex = i1 % 128;
        String firstRegexMatch;
        if (i1 % 2 == 0) {
            // Regex candidates come from getConfigRegexArray, so a missing config key passes an
            // empty array to getFirstRegexMatch.
            firstRegexMatch = getAgent().getFirstRegexMatch(text, getConfigRegexArray(key));
            int length = ((Object[]) null).length;
        } else {
            firstRegexMatch = getAgent().getFirstRegexMatch(text, getConfigRegexArray(key));
        }
        int i2 = flowCounter + 13;
        flowIndex = i2 % 128;
        int i3 = i2 % 2;
        return firstRegexMatch;
    }

    @Override
    public boolean matchesOneFromRegexJson(String text, String key) {
        int i1 = flowCounter + 63;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // Unlike getConfigRegexArray, this reads optJSONArray directly, so a missing key passes
        // null to matchesOne instead of an empty array.
        boolean matchesOne = getAgent().matchesOne(text, getConfigRegexJson().optJSONArray(key));
        int i3 = flowCounter + 51;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return matchesOne;
    }

    @Override
    public String getFirstQueryParamForArrayKey(String url, String key) {
        int i1 = flowIndex + 45;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Query parameter names come from the query-params section; a missing key passes an empty
        // array to getFirstQueryParam.
        String firstQueryParam = getAgent().getFirstQueryParam(url, getConfigQueryParamArray(key));
        int i3 = flowCounter + 91;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
        return firstQueryParam;
    }

    @Override
    public void replaceOnClickListener(View v, View.OnClickListener listener) {
        // Each replace* method swaps the listener inside a relay run through runOnMainThread,
        // because Android views may only be changed on their UI thread.
        runOnMainThread(new ViewClickRelay(this, v, listener));
        int i1 = flowCounter + 57;
        flowIndex = i1 % 128;
        if (i1 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void replaceOnTouchListener(View v, View.OnTouchListener listener) {
        runOnMainThread(new ViewTouchRelay(this, v, listener));
        int i1 = flowCounter + 89;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public void replaceOnMediaCompletionListener(View v, MediaPlayer.OnCompletionListener listener) {
        runOnMainThread(new ViewCompletionRelay(this, v, listener));
        int i1 = flowIndex + 1;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 4 / 0;
        }
    }

    @Override
    public void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener) {
        // This overload targets a MediaPlayer directly instead of a View; the listener is still
        // set through runOnMainThread.
        runOnMainThread(new MediaPlayerCompletionRelay(this, mediaPlayer, listener));
        int i1 = flowCounter + 71;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public void replaceOnMediaPreparedListener(View v, MediaPlayer.OnPreparedListener listener) {
        runOnMainThread(new MediaPreparedRelay(this, v, listener));
        int i1 = flowCounter + 79;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
    }

    @Override
    public <T> T getObject(Class containingType, FieldDefinition field) {
        int i1 = flowIndex + 15;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        // Every getObject overload ends in the four-argument form: missing arguments become a null
        // object and a null default.
        Object object = getObject(containingType, field, (Object) null);
        int i3 = flowCounter + 19;
        flowIndex = i3 % 128;
        if (i3 % 2 != 0) {
            return (T) object;
        }
        int i4 = 43 / 0;
        return (T) object;
    }

    @Override
    public <T> T getObject(Class containingType, FieldDefinition field, T defValue) {
        int i1 = flowIndex + 67;
        flowCounter = i1 % 128;
        Object object;
        if (i1 % 2 == 0) {
            object = getObject(containingType, null, field, defValue);
        } else {
            object = getObject(containingType, null, field, defValue);
            int i2 = 61 / 0;
        }
        int i2 = flowIndex + 73;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return (T) object;
    }

    @Override
    public <T> T getObject(Class cls, Object obj, FieldDefinition field) {
        int i1 = flowCounter + 13;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        Object object = getObject(cls, obj, field, null);
        int i3 = flowCounter + 55;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return (T) object;
    }

    @Override
    public <T> T getObject(Class cls, Object obj, FieldDefinition definition, T defValue) {
        int i1 = flowIndex + 109;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        Object object;
        try {
            // Any Exception from the agent is reported through sendErrorForIntegration and
            // replaced by defValue. The report holds the field's type to find, the class and the
            // connector display name. Errors that are not Exceptions still propagate.
            object = getAgent().getObject(cls, obj, definition, defValue);
        } catch (Exception ex) {
            getAgent().sendErrorForIntegration(decodeString(new int[]{-1675893639, 863296443, -1807579931, 867639800, -1341765254, 1019242342, -1641921990, -41662875, 734642972, 1393475868, 660351295, -1433589114, -654056340, -453759078, 626078515, 93489498, -50691907, 795230755}, 34).intern(), decodeString(new int[]{-1076141936, -638207116, 286491798, -208988120, 1571356912, -451728845, 1655337706, 1554582294}, 14).intern() + definition.getTypeToFind() + decodeString(new int[]{208214986, -1090987145, -422539068, 2002378033, -1205599237, 104058151}, 11).intern() + cls + decodeString(new int[]{-172098804, -364518038, -440169103, 2060961749}, 6).intern(), getConnector().getConnectorDisplayName(), ex);
            return defValue;
        }
        int i3 = flowCounter + 107;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return (T) object;
    }

    /**
     * Wraps the listeners: the internal one is called directly, the event one
     * is dispatched on the connector thread.
     */
    private IViewAdListener wrapViewListeners(IViewAdListener customListener, IViewAdListener systemListener) {
        int i1 = flowCounter + 73;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // A missing listener becomes a default ViewAdListener, so the wrapper never has to check
        // for null.
        final IViewAdListener eventListener = customListener == null ? new ViewAdListener() : customListener;
        final IViewAdListener listener = systemListener == null ? new ViewAdListener() : systemListener;
        final AdHandler owner = this;
        IViewAdListener wrapper = new IViewAdListener() {
            @Override
            public final void onAdClicked(JSONObject event, Object adView, Object extra, Object activity) {
                // Each callback casts the view to View and the last argument to Activity; other
                // types throw ClassCastException before any listener runs.
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                // The internal listener runs first, on the caller's thread. The event listener
                // follows through runOnConnectorThread: inline when the caller is already on the
                // connector thread, otherwise queued after the internal one has returned.
                listener.onAdClicked(event, view, extra, activity2);
                // A new empty task object is made for each callback and passed to the dispatch
                // runnable along with the event arguments.
                AdClickedTask task = owner.new AdClickedTask<>((byte) 0);
                owner.runOnConnectorThread(new AdClickedDispatch(task, eventListener, event, view, extra, activity2));
            }

            @Override
            public final void onAdClickedFromJs(JSONObject event, Object adView, Object extra, Object activity) {
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                listener.onAdClickedFromJs(event, view, extra, activity2);
                AdClickedFromJsTask task = owner.new AdClickedFromJsTask<>((byte) 0);
                owner.runOnConnectorThread(new AdClickedFromJsDispatch(task, eventListener, event, view, extra, activity2));
            }

            @Override
            public final void onAdClosed(JSONObject event, Object adView, Object activity) {
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                listener.onAdClosed(event, view, activity2);
                AdClosedTask task = owner.new AdClosedTask<>((byte) 0);
                owner.runOnConnectorThread(new AdClosedDispatch(task, eventListener, event, view, activity2));
            }

            @Override
            public final void onAdDisplayed(JSONObject event, Object adView, Object activity) {
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                listener.onAdDisplayed(event, view, activity2);
                AdDisplayedTask task = owner.new AdDisplayedTask<>((byte) 0);
                owner.runOnConnectorThread(new AdDisplayedDispatch(task, eventListener, event, view, activity2));
            }

            @Override
            public final void onAdDisplayedExtra(JSONObject event, Object adView, Object activity) {
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                listener.onAdDisplayedExtra(event, view, activity2);
                AdDisplayedExtraTask task = owner.new AdDisplayedExtraTask<>((byte) 0);
                owner.runOnConnectorThread(new AdDisplayedExtraDispatch(task, eventListener, event, view, activity2));
            }

            @Override
            public final void onCustomEvent(JSONObject event, Object adView, Object activity) {
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                listener.onCustomEvent(event, view, activity2);
                CustomEventTask task = owner.new CustomEventTask<>((byte) 0);
                owner.runOnConnectorThread(new CustomEventDispatch(task, eventListener, event, view, activity2));
            }

            @Override
            public final void onViewAttached(JSONObject event, Object adView, Object activity) {
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                listener.onViewAttached(event, view, activity2);
                ViewAttachedTask task = owner.new ViewAttachedTask<>((byte) 0);
                owner.runOnConnectorThread(new ViewAttachedDispatch(task, eventListener, event, view, activity2));
            }

            @Override
            public final void onWebChromeClientEvent(JSONObject event, Object adView, Object extra, Object activity) {
                View view = (View) adView;
                Activity activity2 = (Activity) activity;
                listener.onWebChromeClientEvent(event, view, extra, activity2);
                WebChromeTask task = owner.new WebChromeTask<>((byte) 0);
                owner.runOnConnectorThread(new WebChromeDispatch(task, eventListener, event, view, extra, activity2));
            }
        };
        int i3 = flowCounter + 61;
        flowIndex = i3 % 128;
        if (i3 % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return wrapper;
    }

    private void dispatchEvent(String eventName, Activity activity, Bundle outState) {
        int i1 = flowCounter + 49;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        // Lookup is by the exact event name, and a missing listener means the callback is dropped.
        // Every call sends a new empty JSON object as the payload.
        LocalEvent event = this.eventListeners.get(eventName);
        if (event != null) {
            event.onEvent(new JSONObject(), activity, outState);
        }
        int i3 = flowCounter + 1;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void onAppSentToBackground(Activity activity) {
        int i1 = flowIndex + 119;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        if (i2 == 0) {
            // Background and foreground transitions pass a null Bundle; only the created and
            // save-instance-state callbacks pass one.
            dispatchEvent(EVENT_APP_TO_BACKGROUND, activity, null);
        } else {
            dispatchEvent(EVENT_APP_TO_BACKGROUND, activity, null);
            int i3 = 20 / 0;
        }
        int i4 = flowIndex + 33;
        flowCounter = i4 % 128;
        if (i4 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void onAppReturnedToForeground(Activity activity) {
        int i1 = flowCounter + 99;
        flowIndex = i1 % 128;
        if (i1 % 2 != 0) {
            dispatchEvent(EVENT_APP_TO_FOREGROUND, activity, null);
        } else {
            dispatchEvent(EVENT_APP_TO_FOREGROUND, activity, null);
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        int i1 = flowIndex + 89;
        flowCounter = i1 % 128;
        if (i1 % 2 == 0) {
            // The saved state Bundle goes to the listener as the third argument and may be null on
            // a first creation.
            dispatchEvent(EVENT_ACTIVITY_CREATED, activity, savedInstanceState);
        } else {
            dispatchEvent(EVENT_ACTIVITY_CREATED, activity, savedInstanceState);
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        int i1 = flowCounter + 53;
        flowIndex = i1 % 128;
        int i2 = i1 % 2;
        dispatchEvent(EVENT_ACTIVITY_STARTED, activity, null);
        int i3 = flowIndex + 51;
        flowCounter = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        int i1 = flowIndex + 119;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        dispatchEvent(EVENT_ACTIVITY_RESUMED, activity, null);
        int i3 = flowCounter + 105;
        flowIndex = i3 % 128;
        int i4 = i3 % 2;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        int i1 = flowIndex + 67;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            dispatchEvent(EVENT_ACTIVITY_PAUSED, activity, null);
            int i2 = 96 / 0;
        } else {
            dispatchEvent(EVENT_ACTIVITY_PAUSED, activity, null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        int i1 = flowIndex + 59;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            dispatchEvent(EVENT_ACTIVITY_STOPPED, activity, null);
            int length = ((Object[]) null).length;
        } else {
            dispatchEvent(EVENT_ACTIVITY_STOPPED, activity, null);
        }
        int i2 = flowIndex + 117;
        flowCounter = i2 % 128;
        int i3 = i2 % 2;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        int i1 = flowCounter + 103;
        flowIndex = i1 % 128;
        if (i1 % 2 != 0) {
            // The outState Bundle goes to the listener, so it can write into the state before the
            // activity saves it.
            dispatchEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, outState);
        } else {
            dispatchEvent(EVENT_ACTIVITY_SAVE_INSTANCE_STATE, activity, outState);
            int length = ((Object[]) null).length;
        }
        int i2 = flowIndex + 47;
        flowCounter = i2 % 128;
        if (i2 % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        int i1 = flowIndex + 79;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            dispatchEvent(EVENT_ACTIVITY_DESTROYED, activity, null);
            int length = ((Object[]) null).length;
        } else {
            dispatchEvent(EVENT_ACTIVITY_DESTROYED, activity, null);
        }
    }

    final JSONObject buildEventData(Activity activity) {
        // The object is built fresh on each call. If a put throws JSONException, the error is
        // logged and the partly filled object is still returned. A null activity throws
        // NullPointerException at getClass.
        JSONObject eventData = new JSONObject();
        try {
            eventData.put(EVENT_KEY_INTEGRATION, getConnector().getConnectorName());
            eventData.put(EVENT_KEY_IV, getConnector().getConnectorVersion());
            eventData.put(EVENT_KEY_SIV, getConnector().getFullSdkVersion());
            // The activity's class name is stored under a decoded key, beside the connector name,
            // the connector version and the full SDK version.
            eventData.put(decodeString(new int[]{-776783435, 461017939, 1653594053, -551102925}, 7).intern(), activity.getClass().getName());
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(new int[]{-1675893639, 863296443, -1807579931, 867639800, -1341765254, 1019242342, -1641921990, -41662875, 734642972, 1393475868, 660351295, -1433589114, -654056340, -453759078, 626078515, 93489498, -50691907, 795230755}, 34).intern(), decodeString(new int[]{-1076141936, -638207116, 1929547541, 910467195, -812034028, 1489628657, 147087728, 738352955, 821806523, -2136481138, 1566880043, -1243379213, 621920747, -2118927785, -987798492, 291257306}, 30).intern());
        }
        int i1 = flowIndex + 31;
        flowCounter = i1 % 128;
        int i2 = i1 % 2;
        return eventData;
    }

    /**
     * Notifies the local event registered for the event type and suffix.
     */
    static void dispatchViewEvent(AdHandler owner, String eventType, String suffix, JSONObject event, View view, Object extra) {
        // The key is the event type, a decoded separator and the suffix joined in that order. It
        // must equal, character for character, the key used with registerForEvent; otherwise the
        // callback is dropped.
        LocalEvent localEvent = owner.eventListeners.get(eventType + decodeString(new int[]{-1005605386, 1673037653}, 1).intern() + suffix);
        if (localEvent != null) {
            int i1 = flowIndex + 121;
            flowCounter = i1 % 128;
            int i2 = i1 % 2;
            // Three-argument form: the last value is whatever the relay passed, an Activity for
            // activity and view ads and a View for window-view ads.
            localEvent.onEvent(event, view, extra);
            int i3 = flowCounter + 45;
            flowIndex = i3 % 128;
        }
    }

    /**
     * Notifies the local event registered for the event type and suffix,
     * passing an additional argument.
     */
    static void dispatchWebEvent(AdHandler owner, String eventType, String suffix, JSONObject event, View view, Object extra, Object source) {
        // Builds the key the same way as dispatchViewEvent, but calls the four-argument onEvent,
        // so both the extra value (URL or WebChromeClient event) and the source reach the
        // listener.
        LocalEvent localEvent = owner.eventListeners.get(eventType + decodeString(new int[]{-1005605386, 1673037653}, 1).intern() + suffix);
        if (localEvent != null) {
            int i1 = flowIndex + 15;
            flowCounter = i1 % 128;
            localEvent.onEvent(event, view, extra, source);
        }
        int i1 = flowIndex + 27;
        flowCounter = i1 % 128;
        if (i1 % 2 != 0) {
            int i2 = 66 / 0;
        }
    }

    /**
     * Each task class here is an empty generic inner class. The private constructor is reached
     * only through the byte overload, which wrapViewListeners calls with a zero byte using
     * owner.new.
     */
    final class AdDisplayedTask<K, T> {
        private AdDisplayedTask() {
        }

        AdDisplayedTask(byte b) {
            this();
        }
    }

    final class AdDisplayedExtraTask<K, T> {
        private AdDisplayedExtraTask() {
        }

        AdDisplayedExtraTask(byte b) {
            this();
        }
    }

    final class AdClickedTask<K, T> {
        private AdClickedTask() {
        }

        AdClickedTask(byte b) {
            this();
        }
    }

    final class AdClickedFromJsTask<K, T> {
        private AdClickedFromJsTask() {
        }

        AdClickedFromJsTask(byte b) {
            this();
        }
    }

    final class AdClosedTask<K, T> {
        private AdClosedTask() {
        }

        AdClosedTask(byte b) {
            this();
        }
    }

    final class ViewAttachedTask<K, T> {
        private ViewAttachedTask() {
        }

        ViewAttachedTask(byte b) {
            this();
        }
    }

    final class WebChromeTask<K, T> {
        private WebChromeTask() {
        }

        WebChromeTask(byte b) {
            this();
        }
    }

    final class CustomEventTask<K, T> {
        private CustomEventTask() {
        }

        CustomEventTask(byte b) {
            this();
        }
    }

    /**
     * Decodes an obfuscated string constant and returns its first charCount chars.
     */
    private static String decodeString(int[] codes, int charCount) {
        int i1 = flowIndex + 51;
        flowCounter = i1 % 128;
        char[] cArr;
        int[] iArr;
        char[] cArr2;
        int i2;
        if (i1 % 2 != 0) {
            cArr2 = new char[4];
            cArr = new char[codes.length % 1];
            // The key array is cloned for each call, so any change processBlock makes to it stays
            // within this decode.
            iArr = (int[]) cipherKey.clone();
            i2 = 1;
        } else {
            cArr2 = new char[4];
            cArr = new char[codes.length << 1];
            iArr = (int[]) cipherKey.clone();
            i2 = 0;
        }
        // Each pass splits two ints into their high and low 16-bit halves, giving four chars. It
        // runs them through BlockCipher.processBlock and writes them at offset 2*i2. For example,
        // eight ints give four passes and fill a 16-char buffer.
        for (; i2 < codes.length; i2 += 2) {
            int i3 = flowCounter + 5;
            flowIndex = i3 % 128;
            int i4 = i3 % 2;
            cArr2[0] = (char) (codes[i2] >> 16);
            cArr2[1] = (char) codes[i2];
            cArr2[2] = (char) (codes[i2 + 1] >> 16);
            cArr2[3] = (char) codes[i2 + 1];
            BlockCipher.processBlock(cArr2, iArr, false);
            int i5 = i2 << 1;
            cArr[i5] = cArr2[0];
            cArr[i5 + 1] = cArr2[1];
            cArr[i5 + 2] = cArr2[2];
            cArr[i5 + 3] = cArr2[3];
        }
        // Keeps only the first charCount chars, for example 14 of the 16 decoded from eight ints.
        // A charCount above the buffer length throws IndexOutOfBoundsException.
        String str = new String(cArr, 0, charCount);
        int i6 = flowCounter + 93;
        flowIndex = i6 % 128;
        int i7 = i6 % 2;
        return str;
    }
}
