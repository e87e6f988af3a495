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
    private WebJsBridge jsBridge;
    private JsFunctionCall utilsJs;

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

    public synchronized void callUtilsJsFunction(JsCallback callback, String name, Object... args) {
        if (utilsJs == null) {
            jsBridge = new WebJsBridge(context);
            utilsJs = new JsFunctionCall(jsBridge, getWebViewJs());
        }
        utilsJs.callFunction(callback, name, args);
    }

    /**
     * Destroys the utility JavaScript's web view; a connector that overrides this calls super.shutdown().
     */
    @Override
    public synchronized void shutdown() {
        if (jsBridge != null) {
            jsBridge.destroy();
        }
    }
}
