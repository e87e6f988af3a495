/*
 * Starts a HandlerThread named connectors when built and hands out its Handler, so connector work
 * runs on that one looper; the AdEventHandler is given the same Handler. The other methods are
 * stateless helpers for connectors: JSON copying and key lookup, regex and query-parameter
 * matching, reflective field reads through FieldFinder, and error reporting. shutdown quits the
 * thread's looper, after which posts to that handler are no longer run.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.IAgent;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The SDK's side of its connectors: their thread, the ad event sender and helpers.
 */
final class Agent implements IAgent {
    private final HandlerThread connectorThread = new HandlerThread("connectors");
    private final Handler connectorHandler;
    private final AdEventHandler adEventSender;
    private final FieldFinder fieldFinder = new FieldFinder();

    Agent(Context context, RemoteValueFetcher settings, EventReporter callbacks, ReportManager adConfig) {
        // getLooper returns null until the thread has started, so start must come before the
        // Handler is built.
        connectorThread.start();
        connectorHandler = new Handler(connectorThread.getLooper());
        adEventSender = new AdEventHandler(context, connectorHandler, callbacks, adConfig);
    }

    @Override
    public AdEventHandler getAdEventSender() {
        return adEventSender;
    }

    @Override
    public Handler getConnectorHandler() {
        return connectorHandler;
    }

    @Override
    public void setupFrameListener(FrameListener listener) {
        FrameDispatcher.getInstance().addListener(listener);
    }

    @Override
    public void removeFrameListener(FrameListener listener) {
        FrameDispatcher.getInstance().removeListener(listener);
    }

    @Override
    public JSONObject copyJSONObject(JSONObject json) {
        return JsonUtils.copyJson(json);
    }

    @Override
    public JSONObject copyJSONObject(JSONObject json, boolean removeKey) {
        return JsonUtils.copyJson(json, removeKey);
    }

    @Override
    public String getFirstKey(JSONObject json, JSONArray keys) {
        return JsonUtils.findFirstKey(json, keys);
    }

    /**
     * The first match in the text of the first pattern that matches, or null.
     */
    @Override
    public String getFirstRegexMatch(String text, JSONArray patterns) {
        // A null pattern array yields null; each pattern is compiled anew on every call, and an
        // invalid one throws. Example: text "id=42" with patterns ["x(\\d)", "\\d+"] gives "42",
        // since the first pattern finds nothing and the second matches the digits.
        for (int i = 0; patterns != null && i < patterns.length(); i++) {
            Matcher matcher = Pattern.compile(patterns.optString(i)).matcher(text);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }

    @Override
    public boolean matchesOne(String text, JSONArray patterns) {
        return JsonUtils.matchesAnyPattern(text, patterns);
    }

    /**
     * The value of the first of the named query parameters that the URL has, or null.
     */
    @Override
    public String getFirstQueryParam(String url, JSONArray names) {
        // A URL with no query makes every lookup return null. Example: a URL whose query is
        // a=1&b=2, with names ["c", "b"], gives "2".
        Uri uri = Uri.parse(url);
        for (int i = 0; names != null && i < names.length(); i++) {
            String value = uri.getQueryParameter(names.optString(i));
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getObject(Class cls, Object obj, FieldDefinition definition, T defValue) throws Exception {
        // defValue comes back only when no field matches the definition; a matching field whose
        // value is null still returns null.
        Field field = fieldFinder.findFirstField(cls, definition);
        if (field == null) {
            return defValue;
        }
        // setAccessible lets private fields be read; the cast to T is unchecked, so a wrong type
        // fails where the caller uses the result, not here.
        field.setAccessible(true);
        return (T) field.get(obj);
    }

    @Override
    public void sendErrorForIntegration(String tag, String message, String displayName, Exception exception) {
        // The display name is appended directly to the message with no separator between them.
        ErrorReporter.report(tag, message + displayName, exception, false);
    }

    @Override
    public void shutdown() {
        // quit drops every message still queued, so connector work posted but not yet run is
        // discarded.
        connectorThread.quit();
    }
}
