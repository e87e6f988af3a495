package com.dralatec.traceback.events;

/**
 * Names of the connectors that the connector manager looks for; none ship with the SDK.
 */
final class ConnectorNames {
    static final String[] ALL = {};

    private ConnectorNames() {
    }
}
