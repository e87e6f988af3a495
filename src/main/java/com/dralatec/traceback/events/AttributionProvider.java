package com.dralatec.traceback.events;

import android.content.Context;

/**
 * One source of install attribution, started by SdkTrackerManager; it answers through the callback.
 */
public interface AttributionProvider {

    /**
     * Starts the provider. Providers that only initialize or only fetch are started through those.
     */
    default void start(Context context, AttributionCallback callback) {
        initialize(context, callback);
        fetchAttribution(context, callback);
    }

    default void initialize(Context context, AttributionCallback callback) {
    }

    default void fetchAttribution(Context context, AttributionCallback callback) {
    }
}
