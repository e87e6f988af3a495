/*
 * Runs on the main thread after a connector is built and decides whether it starts. It records the
 * connector in the name map and stores a status JSON object, then takes exactly one branch. A
 * particular SDK value, or an exclusion, disables the connector. A failed SDK range check or agent
 * check sets an error and reports it. Otherwise the task posts ConnectorInitTask to the connector
 * handler and adds the connector to the list.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IConnector;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

final class ConnectorSetupTask extends SafeRunnable {
    private static char[] encodedChars = {};
    private static long stringKey = -5160157681184197809L;

    final ConnectorLoadTask outer;
    final IConnector connector;
    final ConnectorWrapper wrapper;

    ConnectorSetupTask(ConnectorLoadTask outer, IConnector connector, ConnectorWrapper wrapper) {
        this.outer = outer;
        this.connector = connector;
        this.wrapper = wrapper;
    }

    @Override
    public final void safeRun() throws Exception {
        // Same decoded tag used by onThrowableCaught.
        String TAG = decode(10, 23, '\0').intern();

        // Register connector
        this.outer.manager.connectorNameMap.put(this.connector.getConnectorName(), this.outer.connectorName);
        // This object is shared with the status map, so edits made later in this method, and by
        // ConnectorInitTask, show up in getStatusJson.
        JSONObject internals = ConnectorManager.buildConnectorJson(this.connector);
        // This temporary key is removed at the end of safeRun; if a step in between throws, it
        // stays in the map.
        internals.put(decode(0, 2, '\u5b9f').intern(), true);
        this.outer.manager.getConnectorJsonMap().put(this.connector.getConnectorName(), internals);

        // Check SDK compatibility
        final String sdkVersion = connector.getSdkVersion();
        // Checked before exclusion, so a connector with this SDK value is disabled without the
        // excluded flag being set.
        if (decode(2, 8, '\u75a1').intern().equals(sdkVersion)) {
            LogUtils.LogDebug(TAG, new StringBuilder()
                .append(connector.getConnectorDisplayName())
                .append(decode(33, 22, '\0').intern())
                .toString()
            );
            wrapper.setState(ConnectorWrapper.WrapperState.DISABLED);

        } else if (outer.excludedNames.contains(connector.getConnectorName())) {
            LogUtils.LogDebug(TAG, new StringBuilder()
                .append(connector.getConnectorDisplayName())
                .append(decode(55, 39, '\ue6cf').intern())
                .toString()
            );
            wrapper.setState(ConnectorWrapper.WrapperState.DISABLED);
            internals.put(decode(94, 3, '\u01f1').intern(), true);

        } else if (this.outer.manager.validateVersions && !ConnectorManager.isSdkCompatible(connector, sdkVersion)) {
            internals.put(decode(321, 3, '\u69a6').intern(), false);
            wrapper.setError(ConnectorWrapper.WrapperError.SDK_INCOMPATIBLE);
            ConnectorManager.notifyDisabled(this.outer.manager, this.outer.context, new StringBuilder()
                .append(decode(324, 5, '\0').intern())
                .append(this.outer.connectorName)
                .append(decode(329, 36, '\0').intern())
                .append(this.outer.connectorName)
                .append(decode(365, 40, '\ubeaa').intern())
                .toString()
            );
            ErrorReporter.logErrorInternal(TAG, new StringBuilder()
                .append(this.outer.connectorName)
                .append(decode(405, 13, '\0').intern())
                .append(connector.getSdkVersion())
                .append(decode(418, 28, '\0').intern())
                .append(connector.getConnectorDisplayName())
                .append(decode(186, 19, '\0').intern())
                .append(connector.getConnectorVersion())
                .toString(), null, true, true);
            LogUtils.ExtLogError(TAG, new StringBuilder()
                .append(decode(274, 16, '\uc7f6').intern())
                .append(this.outer.connectorName)
                .append(decode(290, 31, '\ua8d2').intern())
                .toString()
            );

        } else if (ConnectorManager.isAgentCompatible(connector)) {
            // Init is only queued on the connector handler, but the list gains the connector at
            // once, so stopConnectors and setConfig can see it before initialize has run.
            this.outer.manager.agent.getConnectorHandler().post(new ConnectorInitTask(this));
            this.outer.manager.getConnectors().add(connector);

        } else {
            internals.put(decode(97, 3, '\0').intern(), false);
            wrapper.setError(ConnectorWrapper.WrapperError.AGENT_INCOMPATIBLE);
            ConnectorManager.notifyDisabled(this.outer.manager, this.outer.context, new StringBuilder()
                .append(decode(100, 12, '\0').intern())
                .append(this.outer.connectorName)
                .append(decode(112, 74, '\0').intern())
                .toString()
            );
            ErrorReporter.logErrorInternal(TAG, new StringBuilder()
                .append(this.outer.connectorName)
                .append(decode(186, 19, '\0').intern())
                .append(connector.getConnectorVersion())
                .append(decode(205, 34, '\ua3f8').intern())
                .append(connector.getMinAgentVersion())
                .append(decode(239, 29, '\0').intern())
                .append(decode(268, 5, '\0').intern())
                .append(decode(273, 1, '\0').intern())
                .toString(), null, true, true);
            LogUtils.ExtLogError(TAG, new StringBuilder()
                .append(decode(274, 16, '\uc7f6').intern())
                .append(this.outer.connectorName)
                .append(decode(290, 31, '\ua8d2').intern())
                .toString()
            );
        }

        // Removed whichever branch ran.
        internals.remove(decode(0, 2, '\u5b9f').intern());
    }

    @Override
    public final void onThrowableCaught(Throwable ex) {
        // The wrapper is not updated here, so it keeps whatever state it had when the throw
        // happened.
        ErrorReporter.logErrorInternal(decode(10, 23, '\0').intern(), decode(446, 29, '\u2050').intern() + this.outer.className, ex, true, true);
    }

    /**
     * Same scheme as ConnectorManager.decode, but with this class's own table and key.
     */
    private static String decode(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int index = 0; index < length; index++) {
            chars[index] = (char) (encodedChars[offset + index] ^ index * stringKey ^ mask);
        }
        return new String(chars);
    }
}
