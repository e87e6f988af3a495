/*
 * Contract between a connector and its ad handler. A connector registers handlers for ads shown as
 * activities, window views or views, each with an event listener, optionally a second internal or
 * system listener, and for views a ViewFilter. The handler then calls these listeners as ads are
 * attached, displayed, clicked and closed. Work and callbacks can be moved onto the main thread or
 * the connector thread, local events are sent and subscribed to by name, and helpers look up
 * values in the connector's remote config.
 */
package com.dralatec.traceback;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What a connector's ad handler offers the connector: its agent and config, the setup of ad
 * listeners for activities, window views and views, events, threads and reflective reads.
 */
public interface IConnectorAdListener {
    DralatecConnector getConnector();

    Context getContext();

    IAgent getAgent();

    /**
     * Each expander receives every event by name and may return data to merge into it; returning
     * null leaves the event unchanged.
     */
    void addEventExpander(ConnectorEventExpander expander);

    @Deprecated
    void setupActivityListener(JSONObject event);

    @Deprecated
    void removeActivityListener(JSONObject event);

    @Deprecated
    void setupWindowViewListener(JSONObject event);

    @Deprecated
    void removeWindowViewListener(JSONObject event);

    @Deprecated
    void setupViewListeners(JSONObject event);

    @Deprecated
    void setupViewListeners(JSONObject event, ViewFilter filters);

    @Deprecated
    void removeViewListeners(JSONObject event);

    void setupFrameListener(FrameListener listener);

    void removeFrameListener(FrameListener listener);

    void setupActivityAdHandler(JSONObject parameters, IActivityAdListener eventListener);

    void setupActivityAdHandler(JSONObject parameters, IActivityAdListener eventListener, IActivityAdListener systemListener);

    void clearActivityAdHandlers();

    void setupWindowViewAdHandler(JSONObject parameters, IWindowViewAdListener eventListener);

    void setupWindowViewAdHandler(JSONObject parameters, IWindowViewAdListener windowEventlistener, IWindowViewAdListener internalEventListener);

    void clearWindowViewAdHandlers();

    void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener);

    void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener, IViewAdListener internalEventListener);

    void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener, ViewFilter filters);

    void setupViewAdsHandler(JSONObject parameters, IViewAdListener eventListener, IViewAdListener internalEventListener, ViewFilter filters);

    void clearViewAdsHandlers();

    JSONObject getCurrentJson();

    void setCurrentJson(JSONObject json);

    void sendEvent(String eventName, JSONObject parameters);

    /**
     * A listener registered here gets onEvent with the payload plus the event's own params, as
     * LocalEvent describes; the main-thread variant is for listeners that must touch views.
     */
    void registerForEvent(String eventName, LocalEvent listener);

    void registerForEventOnMainThread(String eventName, LocalEvent listener);

    /**
     * Meant for callbacks coming from the ad network SDK; as CallbackSafeRunnable states, the
     * handler runs them on the connector thread.
     */
    void onCallbackReceived(CallbackSafeRunnable callback);

    void onCallbackReceived(CallbackSafeRunnable runnable, boolean runOnMainThread);

    void runOnMainThread(SafeRunnable runnable);

    void postOnMainThread(SafeRunnable runnable);

    /**
     * Deprecated; takes the same arguments as postDelayedOnMainThread below.
     */
    @Deprecated
    void postDeplayedOnMainThread(SafeRunnable runnable, long delay);

    void postDelayedOnMainThread(SafeRunnable runnable, long delay);

    void runOnConnectorThread(SafeRunnable runnable);

    void postOnConnectorThread(SafeRunnable runnable);

    void postDelayedOnConnectorThread(SafeRunnable runnable, long delay);

    String getWebViewJs();

    void callUtilsJsFunction(JsCallback callback, String name, Object... args);

    JSONObject getRemoteConfig();

    JSONObject getConfigRegexJson();

    JSONArray getConfigRegexArray(String key);

    JSONObject getConfigQueryParamsJson();

    JSONArray getConfigQueryParamArray(String key);

    JSONObject getConfigKeysJson();

    JSONArray getConfigKeyArray(String key);

    String getFirstValueForArrayKey(JSONObject json, String key);

    String getFirstMatchForRegexArrayKey(String text, String key);

    boolean matchesOneFromRegexJson(String text, String key);

    String getFirstQueryParamForArrayKey(String url, String key);

    /**
     * These methods put the given listener on a view or MediaPlayer in place of the one it already
     * has.
     */
    void replaceOnClickListener(View v, View.OnClickListener listener);

    void replaceOnTouchListener(View v, View.OnTouchListener listener);

    void replaceOnMediaCompletionListener(View v, MediaPlayer.OnCompletionListener listener);

    void replaceOnMediaCompletionListener(MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener);

    void replaceOnMediaPreparedListener(View v, MediaPlayer.OnPreparedListener listener);

    <T> T getObject(Class containingType, FieldDefinition field);

    <T> T getObject(Class containingType, FieldDefinition field, T defValue);

    <T> T getObject(Class cls, Object obj, FieldDefinition field);

    <T> T getObject(Class cls, Object obj, FieldDefinition definition, T defValue);
}
