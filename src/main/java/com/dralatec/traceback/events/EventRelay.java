/*
 * Wraps a LocalEvent so each onEvent call reaches it on the ad handler's connector thread rather
 * than the broadcasting thread; payload and params pass through unchanged.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Hands a local event to its listener on the connector thread.
 */
final class EventRelay extends LocalEvent {
    private AdHandler owner;
    private LocalEvent listener;

    EventRelay(AdHandler owner, LocalEvent listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public final void onEvent(final JSONObject payload, final Object... params) {
        // Read once, so the posted task calls the listener held at call time.
        final LocalEvent target = listener;
        owner.runOnConnectorThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                target.onEvent(payload, params);
            }
        });
    }
}
