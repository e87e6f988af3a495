/*
 * First start step, run on the main thread. It resets connectorNames and loads every name in
 * ConnectorNames.ALL, using that list as the exclusion list and the caller's runnable as the
 * completion callback. It then enqueues a config request, whose answer reaches
 * StartConfigCallback.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.Arrays;

final class StartTask extends SafeRunnable {
    final ConnectorManager manager;
    final Context context;
    private Runnable runnable;

    StartTask(ConnectorManager manager, Context context, Runnable runnable) {
        this.manager = manager;
        this.context = context;
        this.runnable = runnable;
    }

    @Override
    public final void safeRun() {
        // Init
        manager.connectorNames = ReportManager.newStringList();

        // Load connectors
        ConnectorManager.loadConnectors(manager, this.context, manager.connectorNames,
            Arrays.asList(ConnectorNames.ALL), this.runnable);

        // Load config
        manager.adConfig.enqueue(new StartConfigCallback(this), true);
    }

}
