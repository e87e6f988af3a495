/*
 * Hands a record count, computed off the main thread, to the owning CountRecordsTask's callback
 * when run on the main thread.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class DeliverCountTask extends SafeRunnable {
    private CountRecordsTask owner;
    private int count;

    DeliverCountTask(CountRecordsTask countRecordsTask, int count) {
        this.owner = countRecordsTask;
        this.count = count;
    }

    @Override
    public final void safeRun() {
        this.owner.callback.onCount(this.count);
    }
}
