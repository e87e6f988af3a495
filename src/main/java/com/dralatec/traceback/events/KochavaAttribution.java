/*
 * Posts to the main looper a task that hands the callback the simple name of Kochava's Tracker
 * class as the source, the tracker's current attribution, and null as the third value; create just
 * returns a new instance.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;
import com.kochava.base.Tracker;

/**
 * Reports the attribution held by Kochava.
 */
final class KochavaAttribution implements AttributionProvider {

    static KochavaAttribution create() {
        return new KochavaAttribution();
    }

    @Override
    public final void fetchAttribution(Context context, final AttributionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                callback.onAttribution(Tracker.class.getSimpleName(), Tracker.getAttribution(), null);
            }
        });
    }
}
