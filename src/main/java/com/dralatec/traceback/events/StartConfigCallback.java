/*
 * Rebuilds the connector set once config arrives. It first resolves the current names through the
 * name map, then replaces connectorNames with a new list. It stops any running connector whose
 * name is in that new list, and loads again with StartConfigDoneTask as the completion callback.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;

import java.util.List;

final class StartConfigCallback implements ConfigCallback {
    /**
     * These four chars are the key PairCipher.decode uses in this class.
     */
    private static char k0 = '\u25ba';
    private static char k1 = '\u0b32';
    private static char k2 = '\u6ae6';
    private static char k3 = '\u21ad';

    private final StartTask startTask;

    StartConfigCallback(StartTask startTask) {
        this.startTask = startTask;
    }

    @Override
    public final void onConfigReceived(ReportManager config) {
        // Init
        List excludedNames = ConnectorManager.resolveNames(startTask.manager,
                startTask.manager.connectorNames);
        startTask.manager.connectorNames = ReportManager.newStringList();

        // Disable connectors
        LogUtils.LogDebug(decode("").intern(), decode("").intern());
        // Only connectors already in getConnectors are matched; names not loaded yet are ignored.
        ConnectorManager.stopConnectors(startTask.manager, startTask.manager.connectorNames);

        // Enable connectors
        LogUtils.LogDebug(decode("").intern(), decode("").intern());
        // The new connectorNames is passed as the exclusion list, and the resolved names are
        // passed as the names to load.
        ConnectorManager.loadConnectors(startTask.manager, startTask.context, startTask.manager.connectorNames, excludedNames,
                new StartConfigDoneTask(this));
    }

    /**
     * Same pair scheme as ConnectorLoadTask.decode: the first decoded char gives the length, and
     * the input must have an even length.
     */
    private static String decode(String encoded) {
        char[] source = encoded != null ? encoded.toCharArray() : null;
        char[] result = new char[source.length];
        char[] pair = new char[2];
        for (int index = 0; index < source.length; index += 2) {
            pair[0] = source[index];
            pair[1] = source[index + 1];
            PairCipher.decode(pair, k0, k1, k2, k3);
            result[index] = pair[0];
            result[index + 1] = pair[1];
        }
        // The first decoded char holds the length of the text
        return new String(result, 1, result[0]);
    }
}
