/*
 * Moves the ready stage onto the connector handler by posting a ConnectorReadyFinishTask there,
 * behind any connector tasks already queued.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class ConnectorReadyPostTask extends SafeRunnable {
    final ConnectorReadyTask outer;

    ConnectorReadyPostTask(ConnectorReadyTask outer) {
        this.outer = outer;
    }

    @Override
    public final void safeRun() {
        outer.manager.agent.getConnectorHandler().post(new ConnectorReadyFinishTask(this));
    }
}
