package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Adds its data to the events that it knows by name.
 */
public interface ConnectorEventExpander {
    /**
     * @return the data to merge into the event, or null to leave it as it is.
     */
    JSONObject getDataToExpand(String eventName, JSONObject eventData);
}
