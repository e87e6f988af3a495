/*
 * Runnable posted five seconds after tracking starts. If no install data has been delivered yet
 * but the listener hook is in place, it loads stored attribution parameters and passes them to the
 * callback, re-posting itself every five seconds while loading fails.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;

import com.dralatec.traceback.SafeRunnable;

final class AttributionRetryTask extends SafeRunnable {
    private Context context;
    private AttributionCallback callback;
    private AttributionTracker outer;

    AttributionRetryTask(AttributionTracker attributionTracker, Context context, AttributionCallback callback) {
        outer = attributionTracker;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        try {
            // Proceeds only while outer.started is false, which holds until an InstallDataReporter
            // has finished delivering data once.
            if ((outer.started ? '>' : '1') == '1') {
                if (outer.registered) {
                    // Incremented before loading, so a failed attempt still counts toward the
                    // retry cap.
                    outer.retryCount++;
                    AttributionTracker.dispatchInstallData(outer, context, AttributionTracker.loadParams(context), callback);
                }
            }
        } catch (Exception exception) {
            // No install data available yet: try again later, up to 20 times
            if ((exception instanceof RuntimeException ? (char) 4 : 7) != 7 && outer.retryCount < 20) {
                // new Handler() binds to the current thread's looper, which is the main looper
                // this task was first posted on.
                new Handler().postDelayed(this, 5000);
            }
        }
    }
}
