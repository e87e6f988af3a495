/*
 * Runnable that the tracker posts to the main looper at start to install the wrapping conversion
 * listener; it keeps the context and callback only for that one call.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

final class AttributionStartTask extends SafeRunnable {
    private Context context;
    private AttributionCallback callback;
    private AttributionTracker outer;

    AttributionStartTask(AttributionTracker attributionTracker, Context context, AttributionCallback callback) {
        outer = attributionTracker;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        AttributionTracker.registerListener(outer, context, callback);
    }
}
