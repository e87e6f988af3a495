/*
 * Hands a fetched unique id to the callback held by the fetch task that created it. UidFetchTask
 * posts it to the main thread.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class UidDeliveryTask extends SafeRunnable {
    private UidFetchTask outer;
    private String uid;

    UidDeliveryTask(UidFetchTask outer, String uid) {
        this.outer = outer;
        this.uid = uid;
    }

    @Override
    public final void safeRun() {
        outer.callback.onUidReady(uid);
    }
}
