package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

/**
 * Runs on the worker once every connector was loaded; hands on to the main thread.
 */
final class ConnectorReadyTask extends SafeRunnable {
    final ConnectorManager manager;
    final Runnable callback;

    ConnectorReadyTask(ConnectorManager manager, Runnable callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        TaskRunner.runOnMainThread(new ConnectorReadyPostTask(this));
    }
}
