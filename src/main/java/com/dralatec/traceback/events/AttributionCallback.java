package com.dralatec.traceback.events;

import java.util.Map;

/**
 * Receives the attribution a provider found.
 */
public interface AttributionCallback {

    /**
     * @param eventName   the provider's event name.
     * @param attribution the attribution values.
     * @param extra       the provider's own id, if any.
     */
    void onAttribution(String eventName, Map<String, String> attribution, String extra);

    default void onAttributionResult(String eventName, Map<String, String> attribution, String extra) {
        onAttribution(eventName, attribution, extra);
    }

    default void onAttributionData(String eventName, Map<String, String> attribution, String extra) {
        onAttribution(eventName, attribution, extra);
    }
}
