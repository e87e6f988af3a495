package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class TracebackManager$2$2 extends SafeRunnable {
    private TracebackManager$2 outer;
    private String val$uid;

    TracebackManager$2$2(TracebackManager$2 owner, String s) {
        this.outer = owner;
        this.val$uid = s;
    }

    @Override
    public final void safeRun() {
        outer.callback.onUidReady(val$uid);
    }
}
