/*
 * Asks Tenjin for its attribution and hands the result to the callback on the main thread. The
 * result is tagged with the Tenjin SDK class's simple name.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;
import com.tenjin.android.TenjinSDK;

/**
 * Reports the attribution held by Tenjin.
 */
final class TenjinAttribution implements AttributionProvider {

    @Override
    public final void start(Context context, final AttributionCallback callback) {
        // Posting to the main looper means the callback runs later on the main thread, whatever
        // thread calls start, so start returns before any result arrives.
        new Handler(Looper.getMainLooper()).post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // The third argument is always null here.
                callback.onAttribution(TenjinSDK.class.getSimpleName(), TenjinSDK.getAttributionInfo(), null);
            }
        });
    }
}
