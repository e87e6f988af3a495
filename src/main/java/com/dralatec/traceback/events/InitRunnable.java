/*
 * On the main thread, requests attribution data once and then schedules a RetryRunnable to run
 * 5000 ms later on the main looper.
 */
package com.dralatec.traceback.events;

import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;

final class InitRunnable extends SafeRunnable {

    private SingularAttribution mOuter;
    private AttributionCallback mCallback;

    InitRunnable(SingularAttribution outer, AttributionCallback callback) {
        this.mOuter = outer;
        this.mCallback = callback;
    }

    @Override
    public void safeRun() {
        mOuter.requestAttributionData(mCallback);
        // The retry is posted whether or not the first request worked, and RetryRunnable checks
        // the owner's flags itself.
        new Handler(Looper.getMainLooper()).postDelayed(new RetryRunnable(mOuter, mCallback), 5000);
    }

}
