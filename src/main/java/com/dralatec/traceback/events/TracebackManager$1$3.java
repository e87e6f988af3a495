package com.dralatec.traceback.events;


import org.json.JSONObject;

/**
 * Forwards received events to the app through LocalEventManager2.
 */
class TracebackManager$1$3 implements EventListener {
    private TracebackManager$1 outer;

    TracebackManager$1$3(TracebackManager$1 o) {
        this.outer = o;
    }

    @Override
    public void onEventReceived(final JSONObject event) {
        LocalEventManager2.sendLocalEvent(outer.owner.context, StringConstants.NOTIFICATION_EVENT, event);
    }
}
