package com.dralatec.traceback.events;

/**
 * Runs the start's callback on the connector thread, after the connectors' own tasks.
 */
final class ConnectorReadyFinishTask implements Runnable {
    private final ConnectorReadyPostTask outer;

    ConnectorReadyFinishTask(ConnectorReadyPostTask outer) {
        this.outer = outer;
    }

    @Override
    public final void run() {
        if (outer.outer.callback != null) {
            outer.outer.callback.run();
        }
    }
}
