/*
 * Requests attribution data again only while the owner has read the Singular field (mAttributed)
 * but no conversion has been delivered yet (mInitialized).
 */
package com.dralatec.traceback.events;

import android.os.Handler;

import com.dralatec.traceback.SafeRunnable;

final class RetryRunnable extends SafeRunnable {

    private SingularAttribution mOuter;
    private AttributionCallback mCallback;

    RetryRunnable(SingularAttribution outer, AttributionCallback callback) {
        this.mOuter = outer;
        this.mCallback = callback;
    }

    @Override
    public void safeRun() {
        if (mOuter.mAttributed && !mOuter.mInitialized) {
            try {
                // The count goes up before each attempt and is shared with the owner, so it caps
                // the total number of reschedules.
                mOuter.mRetryCount++;
                mOuter.requestAttributionData(mCallback);
            } catch (Exception e) {
                if(e instanceof RuntimeException) {
                    if (mOuter.mRetryCount < 20) {
                        // Reposts this same instance only after a RuntimeException while fewer
                        // than 20 retries have been made. new Handler() binds to the calling
                        // thread's looper.
                        new Handler().postDelayed(this, 5000);
                    }
                }
            }
        }
    }

}
