/*
 * Runnable that passes a label string, the attribution map and the current AppsFlyer UID to the
 * callback, then marks the tracker as started so the retry task stops. Its decodeString builds
 * strings by reverse-order lookup in a small char table.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

final class InstallDataReporter extends SafeRunnable {
    private AttributionCallback callback;
    private Map attributes;
    private Context context;
    private AttributionTracker outer;

    /**
     * Each decoded char is a table entry minus keyA.
     */
    private static char[] table = {'\u0176', '\u017b'};
    /**
     * flagA selects byte input and flagB char input; when both are false, the int codes are used.
     */
    private static boolean flagB = true;
    private static boolean flagA = true;
    private static int keyA = 277;

    InstallDataReporter(AttributionTracker attributionTracker, AttributionCallback callback, Map map, Context context) {
        outer = attributionTracker;
        this.callback = callback;
        attributes = map;
        this.context = context;
    }

    @Override
    public final void safeRun() throws Exception {
        callback.onAttributionData(decodeString(127, null, null, "").intern(), attributes, AttributionTracker.getAppsFlyerUid(context));
        outer.started = true;
    }

    /**
     * The unchecked cast to the type parameter lets a checked Throwable be thrown without a throws
     * clause; the RuntimeException return type allows callers to write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decodes a string by reversed lookup in the table, from bytes, chars or codes
    private static String decodeString(int offset, int[] codes, String chars, String bytes) {
        try {
            byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            if (flagA) {
                int length = byteData.length;
                char[] decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (char) (table[byteData[length - 1 - i] + offset] - keyA);
                }
                return new String(decoded);
            }
            if (flagB) {
                int length = charData.length;
                char[] decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (char) (table[charData[length - 1 - i] - offset] - keyA);
                }
                return new String(decoded);
            }
            int length = codes.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; i++) {
                decoded[i] = (char) (table[codes[length - 1 - i] - offset] - keyA);
            }
            return new String(decoded);
        } catch (Throwable exception) {
            throw rethrow(exception);
        }
    }
}
