package com.dralatec.traceback.events;

import com.dralatec.traceback.IConnector;

/**
 * Shuts a removed connector down on the connector thread.
 */
final class ConnectorRemoveTask implements Runnable {
    private final IConnector connector;

    ConnectorRemoveTask(ConnectorManager manager, IConnector connector) {
        this.connector = connector;
    }

    @Override
    public final void run() {
        connector.shutdown();
    }
}
