package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runs once the connectors were reloaded for a received config.
 */
final class StartConfigDoneTask extends SafeRunnable {
    private final StartConfigCallback callback;

    StartConfigDoneTask(StartConfigCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        // The connectors now match the config: nothing is left to do.
    }
}
