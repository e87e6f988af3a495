package com.dralatec.traceback.events;

import org.json.JSONObject;

/**
 * Receives each event that the event reporter sends.
 */
interface EventListener {
    void onEventReceived(JSONObject event);
}
