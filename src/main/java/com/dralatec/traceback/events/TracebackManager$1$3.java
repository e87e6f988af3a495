package com.dralatec.traceback.events;

import com.dralatec.traceback.LocalEventManager;

import org.json.JSONObject;

/**
 * Forwards received events to the app through LocalEventManager.
 */
class TracebackManager$1$3 implements EventListener {
    private TracebackManager$1 outer;

    TracebackManager$1$3(TracebackManager$1 o) {
        this.outer = o;
    }

    @Override
    public void onEventReceived(final JSONObject event) {
        LocalEventManager.post(outer.owner.context, StringConstants.NOTIFICATION_EVENT, event);
    }
}
