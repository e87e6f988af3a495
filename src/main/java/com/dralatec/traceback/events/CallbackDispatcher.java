/*
 * Delivers a result that page script posted back to the JsCallback waiting for it, on the thread
 * that runs this runnable. The constructor captures the interface, the callback id and the raw
 * result string. safeRun removes the callback from the bridge's shared map and routes the text to
 * onError when it starts with a marker prefix built by decodeResult, or to onResult otherwise. The
 * static counters and table are shared by all instances.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

final class CallbackDispatcher extends SafeRunnable {
    /**
     * Gives access to the bridge and, through it, to the callbacks map that ScriptExecutor filled.
     */
    private JsInterface jsInterface;
    private String callbackId;
    private String result;
    private static int flowSeed = 1;
    private static int flowState;
    private static int charShift = 155;
    private static char[] charTable = {};
    private static boolean useChars = true;
    private static boolean useBytes = true;

    CallbackDispatcher(JsInterface jsInterface, String eventId, String data) {
        this.jsInterface = jsInterface;
        this.callbackId = eventId;
        this.result = data;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        // Removing rather than reading means each id is answered at most once: a second result for
        // the same id, or one for an unknown id, finds null and is dropped.
        JsCallback callback = this.jsInterface.bridge.callbacks.remove(this.callbackId);
        if (callback != null) {
            String str = this.result;
            // A null result skips the prefix check and reaches onResult as null.
            if (str != null && this.result.startsWith(decodeResult(null, null, 127, "").intern())) {
                int step = flowSeed + 107;
                flowState = step % 128;
                int parity = step % 2;
                // The marker prefix is cut off, so onError gets only the text after it; a result
                // of the prefix followed by "boom" yields "boom".
                callback.onError(this.result.substring(decodeResult(null, null, 127, "").intern().length()));
                int next = flowSeed + 67;
                flowState = next % 128;
                if (next % 2 == 0) {
                    return;
                }
                try {
                    int unreachable = 66 / 0;
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            }
            // Any non-null result without the prefix is passed on unchanged.
            callback.onResult(this.result);
        }
    }

    /**
     * Rebuilds a string from the static table. byteData is read as ISO-8859-1 bytes and charData
     * as chars, and the useBytes and useChars flags choose which input is used. Each output char
     * is a table entry indexed by an input element read back to front and moved by offset, minus
     * charShift, so the output order is the reverse of the input.
     */
    private static String decodeResult(String charData, int[] codes, int offset, String byteData) {
        try {
            int i = 0;
            byte[] bytes = null;
            if (byteData != null) {
                int step = flowSeed + 61;
                flowState = step % 128;
                if (step % 2 != 0) {
                    bytes = byteData.getBytes("ISO-8859-1");
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable th) {
                        throw th;
                    }
                } else {
                    bytes = byteData.getBytes("ISO-8859-1");
                }
            }
            char[] chars = null;
            if (charData != null) {
                int step = flowSeed + 45;
                flowState = step % 128;
                if (step % 2 == 0) {
                    chars = charData.toCharArray();
                } else {
                    chars = charData.toCharArray();
                    try {
                        int length = ((Object[]) null).length;
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            }
            char[] table = charTable;
            int shift = charShift;
            // On this path bytes must be non-null, so the caller has to pass a non-null byteData,
            // as safeRun does.
            if (useBytes) {
                int length = bytes.length;
                char[] out = new char[length];
                while (i < length) {
                    // With length 3, out[0] comes from bytes[2] and out[2] from bytes[0], each
                    // byte plus offset used as the table index.
                    out[i] = (char) (table[bytes[length - 1 - i] + offset] - shift);
                    i++;
                    int step = flowState + 67;
                    flowSeed = step % 128;
                }
                return new String(out);
            }
            // The int-array path runs only when both flags are cleared, and it subtracts offset
            // instead of adding it.
            if (!useChars) {
                int length = codes.length;
                char[] out = new char[length];
                for (; i < length; i++) {
                    int step = flowState + 87;
                    flowSeed = step % 128;
                    int parity = step % 2;
                    out[i] = (char) (table[codes[length - 1 - i] - offset] - shift);
                }
                return new String(out);
            }
            int length = chars.length;
            char[] out = new char[length];
            while (i < length) {
                int step = flowSeed + 35;
                flowState = step % 128;
                if (step % 2 != 0) {
                    out[i] = (char) (table[chars[length % i] >>> offset] + shift);
                    i += 95;
                    continue;
                }
                out[i] = (char) (table[chars[length - 1 - i] - offset] - shift);
                i++;
            }
            return new String(out);
        } catch (Throwable th) {
            // Checked exceptions such as UnsupportedEncodingException leave through sneakyThrow
            // without a throws clause.
            throw sneakyThrow(th);
        }
    }

    /**
     * Casting to the inferred type parameter lets any Throwable escape a method that declares
     * none; the RuntimeException return type exists only so callers can write throw
     * sneakyThrow(th).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
