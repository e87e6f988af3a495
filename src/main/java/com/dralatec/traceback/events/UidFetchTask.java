/*
 * Reads the device's unique id on the thread it runs on, which is the worker thread when
 * TracebackManager.getUid posts it. It then posts a UidDeliveryTask to the main looper, so the
 * callback gets the id there.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.UidReadyCallback;

final class UidFetchTask extends SafeRunnable {
    private TracebackManager owner;
    private Context context;
    /**
     * Package-visible so UidDeliveryTask can reach the callback from the main thread.
     */
    final UidReadyCallback callback;

    UidFetchTask(TracebackManager owner, Context context, UidReadyCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        final String uid = DeviceInfo.getUniqueId(context);
        new Handler(Looper.getMainLooper()).post(new UidDeliveryTask(this, uid));
    }
}
