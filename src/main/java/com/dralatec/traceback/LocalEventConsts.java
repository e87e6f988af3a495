package com.dralatec.traceback;

/**
 * The names under which a connector's ad handler registers local events, the keys of the event
 * data it builds and of the remote config it reads, and the hooks that each connector fills in.
 */
public abstract class LocalEventConsts {
    // Activity lifecycle events.
    public static final String EVENT_ACTIVITY_CREATED = "activity_created";
    public static final String EVENT_ACTIVITY_STARTED = "activity_started";
    public static final String EVENT_ACTIVITY_RESUMED = "activity_resumed";
    public static final String EVENT_ACTIVITY_PAUSED = "activity_paused";
    public static final String EVENT_ACTIVITY_STOPPED = "activity_stopped";
    public static final String EVENT_ACTIVITY_SAVE_INSTANCE_STATE = "activity_save_instance_state";
    public static final String EVENT_ACTIVITY_DESTROYED = "activity_destroyed";
    public static final String EVENT_APP_TO_BACKGROUND = "app_to_background";
    public static final String EVENT_APP_TO_FOREGROUND = "app_to_foreground";

    // Activity ad events sent through sendEvent.
    public static final String EVENT_ACT_PAUSED = "act_paused";
    public static final String EVENT_ACT_RESUMED = "act_resumed";

    // Ad view events; a listener is registered under the type, a separator and the session id.
    public static final String EVENT_INTG_AD_CLICKED = "intg_ad_clicked";
    public static final String EVENT_INTG_AD_CLOSED = "intg_ad_closed";
    public static final String EVENT_INTG_AD_DISPLAYED = "intg_ad_displayed";
    public static final String EVENT_INTG_AD_DISPLAYED_EXTRA = "intg_ad_displayed_extra";
    public static final String EVENT_INTG_WEBVIEW_ATTACHED = "intg_webview_attached";
    public static final String EVENT_WEB_CHROME_CLIENT = "web_chrome_client";
    public static final String EVENT_CUSTOM = "custom";

    // Keys of the event data.
    public static final String EVENT_KEY_INTEGRATION = "integration";
    public static final String EVENT_KEY_IV = "iv";
    public static final String EVENT_KEY_SIV = "siv";

    // Sections of the connector's remote config.
    public static final String REMOTE_CONF_REGEX_KEY = "regex";
    public static final String REMOTE_CONF_QUERY_PARAMS_KEY = "query_params";
    public static final String REMOTE_CONF_KEY_KEYS = "keys";

    /**
     * Registers the connector's local events; called last in the handler's constructor.
     */
    protected abstract void register();

    /**
     * Sets up the connector's ad listeners; called in the handler's constructor before register.
     */
    protected abstract void setupListeners();
}
