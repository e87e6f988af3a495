package com.dralatec.traceback;

import android.content.Context;

import com.dralatec.traceback.events.JsFunctionCall;
import com.dralatec.traceback.events.WebJsBridge;

import org.json.JSONObject;

/**
 * Base of an ad network's connector: keeps its context and agent, and runs its utility
 * JavaScript functions.
 */
public abstract class DralatecConnector implements IConnector {
    private final Context context;
    private final IAgent agent;

    public DralatecConnector(Context context, IAgent agent) {
        this.context = context;
        this.agent = agent;
    }

    public IAgent getAgent() {
        return agent;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The full version of the connector's ad network SDK.
     */
    public abstract String getFullSdkVersion();

    /**
     * The connector's utility script for web views.
     */
    public abstract String getWebViewJs();

    /**
     * The connector's part of the remote configuration.
     */
    public abstract JSONObject getRemoteConfig();

    public void callUtilsJsFunction(JsCallback callback, String name, Object... args) {
        new JsFunctionCall(new WebJsBridge(context), getWebViewJs()).callFunction(callback, name, args);
    }
}
