/*
 * Relays each event the event reporter hands to its listeners as a local notification event, sent
 * with the owning manager's application context.
 */
package com.dralatec.traceback.events;


import org.json.JSONObject;

/**
 * Forwards received events to the app through LocalEventManager.
 */
class NotificationEventForwarder implements EventListener {
    private ManagerInitTask outer;

    NotificationEventForwarder(ManagerInitTask outer) {
        this.outer = outer;
    }

    @Override
    public void onEventReceived(final JSONObject event) {
        LocalEventManager.sendLocalEvent(outer.owner.context, StringConstants.NOTIFICATION_EVENT, event);
    }
}
