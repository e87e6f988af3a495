package com.dralatec.traceback.events;

/**
 * Extras of the local event broadcasts.
 */
final class ConnectorKeys {
    static final String EXTRA_PAYLOAD = "payload";
    static final String EXTRA_PARAM_PREFIX = "param_";

    private ConnectorKeys() {
    }
}
