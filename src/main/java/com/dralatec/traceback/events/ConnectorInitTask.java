/*
 * Runs one connector's initialize step and records how it went. If initialize returns, the wrapper
 * is set READY and a debug line is logged. If anything is thrown, onThrowableCaught marks the
 * connector's status entry false, sets INIT_FAILED on the wrapper, and reports the error both
 * internally and to the external log. The connector, the wrapper and the manager's maps are all
 * reached through the ConnectorSetupTask that posted this task to the connector handler.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONException;
import org.json.JSONObject;

final class ConnectorInitTask extends SafeRunnable {
    /**
     * Key shared by every decode call; each call clones it, so whatever BlockCipher.decode does to
     * the key it gets leaves this field unchanged.
     */
    private static int[] cipherKey = {};
    private ConnectorSetupTask outer;

    ConnectorInitTask(ConnectorSetupTask outer) {
        this.outer = outer;
    }

    @Override
    public final void safeRun() {
        // The READY state and the debug log are reached only if initialize returns normally.
        this.outer.connector.initialize();
        this.outer.wrapper.setState(ConnectorWrapper.WrapperState.READY);
        LogUtils.LogDebug(decode(new int[]{}, 23).intern(), new StringBuilder()
            .append(this.outer.connector.getConnectorDisplayName())
            .append(decode(new int[]{}, 35).intern())
            .toString()
        );
    }

    @Override
    public final void onThrowableCaught(Throwable ex) {
        try {
            // The status map is keyed by getConnectorName, matching how ConnectorSetupTask stored
            // this same JSONObject, so the change lands on the entry that getStatusJson reports.
            JSONObject internals = this.outer.outer.manager.getConnectorJsonMap().get(this.outer.connector.getConnectorName());
            internals.put(decode(new int[]{}, 4).intern(), false);
        } catch (JSONException ex2) {
            LogUtils.LogError(decode(new int[]{}, 23).intern(), decode(new int[]{}, 44).intern(), ex2);
        }

        // INIT_FAILED is set whether or not the status flag above could be written.
        this.outer.wrapper.setError(ConnectorWrapper.WrapperError.INIT_FAILED);
        ErrorReporter.logErrorInternal(decode(new int[]{}, 23).intern(), new StringBuilder()
                .append(decode(new int[]{}, 19).intern())
                .append(this.outer.connector.getConnectorDisplayName())
                .append(decode(new int[]{}, 10).intern())
                .toString(), ex, true, true);
        LogUtils.ExtLogError(decode(new int[]{}, 23).intern(), new StringBuilder()
                .append(decode(new int[]{}, 44).intern())
                .append(this.outer.connector.getConnectorDisplayName())
                .append(decode(new int[]{}, 11).intern())
                .toString());
    }

    /**
     * Each int carries two chars, the high 16 bits first and then the low 16 bits, so two ints
     * make one four-char block that is decrypted in place. The block is written at offset index*2;
     * for example, index 2 fills result[4..7]. The input must hold an even number of ints, and
     * length keeps only the first length chars of the output.
     */
    private static String decode(int[] encoded, int length) {
        char[] block = new char[4];
        char[] result = new char[encoded.length << 1];
        int[] key = cipherKey.clone();
        for (int index = 0; index < encoded.length; index += 2) {
            block[0] = (char) (encoded[index] >> 16);
            block[1] = (char) encoded[index];
            block[2] = (char) (encoded[index + 1] >> 16);
            block[3] = (char) encoded[index + 1];
            BlockCipher.decode(block, key, false);
            int offset = index << 1;
            result[offset] = block[0];
            result[offset + 1] = block[1];
            result[offset + 2] = block[2];
            result[offset + 3] = block[3];
        }
        return new String(result, 0, length);
    }
}
