package com.dralatec.traceback.events;

import android.content.Context;

/**
 * Prepares the shared parts the engine needs before it starts.
 */
final class Bootstrap {
    private final Context context;

    private Bootstrap(Context context) {
        this.context = context;
    }

    static Bootstrap init(Context context) {
        return new Bootstrap(context.getApplicationContext());
    }

    /**
     * Starts the key-value store's worker.
     */
    final void load() {
        CachedKeyValueStore.getHandler();
    }
}
