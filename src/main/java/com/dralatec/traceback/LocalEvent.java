package com.dralatec.traceback;

import android.content.BroadcastReceiver;

import org.json.JSONObject;

/**
 * A listener for a named local event. The params are the event's own values: an activity and a
 * bundle for lifecycle events, a view and its extras for ad events, or the values sent with a
 * local broadcast.
 */
public abstract class LocalEvent {
    private BroadcastReceiver broadcastReceiver;

    public abstract void onEvent(JSONObject payload, Object... params);

    /**
     * Holds the receiver that delivers this event as a local broadcast, so it can be unregistered.
     */
    public final void setBroadcastReceiver(BroadcastReceiver receiver) {
        this.broadcastReceiver = receiver;
    }

    public final BroadcastReceiver getBroadcastReceiver() {
        return broadcastReceiver;
    }
}
