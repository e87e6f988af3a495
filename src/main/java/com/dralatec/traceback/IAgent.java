/*
 * Services the SDK hands each connector: the ad event sender, the Handler of the connector thread,
 * frame listener registration, JSON copying and lookup helpers, reflective field reads,
 * integration error reporting and shutdown.
 */
package com.dralatec.traceback;

import android.os.Handler;

import com.dralatec.traceback.events.AdEventHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the SDK offers its connectors: their thread, the ad event sender and helpers.
 */
public interface IAgent {
    AdEventHandler getAdEventSender();

    Handler getConnectorHandler();

    /**
     * A listener added here receives onFrameChanged on the main thread for every drawn frame.
     */
    void setupFrameListener(FrameListener listener);

    void removeFrameListener(FrameListener listener);

    JSONObject copyJSONObject(JSONObject json);

    JSONObject copyJSONObject(JSONObject json, boolean removeKey);

    String getFirstKey(JSONObject json, JSONArray keys);

    String getFirstRegexMatch(String text, JSONArray patterns);

    boolean matchesOne(String text, JSONArray patterns);

    String getFirstQueryParam(String url, JSONArray names);

    <T> T getObject(Class cls, Object obj, FieldDefinition definition, T defValue) throws Exception;

    void sendErrorForIntegration(String tag, String message, String displayName, Exception exception);

    void shutdown();
}
