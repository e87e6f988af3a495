package com.dralatec.traceback.events;

import com.dralatec.traceback.IConnector;

/**
 * A loaded connector, or the name of one that failed, with its state.
 */
final class ConnectorWrapper {
    enum WrapperState {
        READY, DISABLED
    }

    enum WrapperError {
        LOAD_FAILED, INIT_FAILED, SDK_INCOMPATIBLE, AGENT_INCOMPATIBLE
    }

    final IConnector connector;
    final String name;
    private WrapperState state;
    private WrapperError error;

    ConnectorWrapper(IConnector connector) {
        this.connector = connector;
        this.name = connector.getConnectorName();
    }

    ConnectorWrapper(String name, WrapperError error) {
        this.connector = null;
        this.name = name;
        this.error = error;
    }

    synchronized void setState(WrapperState state) {
        this.state = state;
    }

    synchronized void setError(WrapperError error) {
        this.error = error;
    }

    /**
     * A wrapper whose connector loaded starts over, with no state and no error.
     */
    synchronized void refresh() {
        if (connector != null) {
            state = null;
            error = null;
        }
    }
}
