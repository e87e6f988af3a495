package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.UidReadyCallback;

final class TracebackManager$2 extends SafeRunnable {
    private TracebackManager owner;
    private Context val$context;
    final UidReadyCallback callback;

    TracebackManager$2(TracebackManager g1, Context context, UidReadyCallback callback) {
        this.owner = g1;
        this.val$context = context;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        final String uid = DeviceInfo.getUniqueId(val$context);
        new Handler(Looper.getMainLooper()).post(new TracebackManager$2$2(this, uid));
    }
}
