/*
 * Delivers one attribution that has been found to the callback on the main thread. It passes a
 * decoded label, the attribution's string fields as a map built by AttributionFetcher.toFieldMap,
 * and the id from AttributionFetcher.fetchAdid, which may be null.
 */
package com.dralatec.traceback.events;

import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.SafeRunnable;

final class AttributionReportTask extends SafeRunnable {

    private static long xorKey = -6043291468988931177L;

    private AttributionFetcher owner;
    private AttributionCallback callback;
    private AdjustAttribution attribution;

    AttributionReportTask(AttributionFetcher owner, AttributionCallback callback, AdjustAttribution attribution) {
        this.owner = owner;
        this.callback = callback;
        this.attribution = attribution;
    }

    @Override
    public final void safeRun() throws Exception {
        callback.onAttributionResult(decodeString("").intern(), AttributionFetcher.toFieldMap(attribution), AttributionFetcher.fetchAdid());
    }

    /**
     * Scrambles the chars with the key. Then each char from index 4 on is XORed with one of the
     * first four chars and with (i-4) times the key. The first four chars serve only as that
     * prefix and are left out of the result.
     */
    private static String decodeString(String obfuscated) {
        char[] chars = obfuscated != null ? obfuscated.toCharArray() : (char[]) null;
        chars = ArrayScrambler.scramble(xorKey, chars);
        for (int i = 4; i < chars.length;
             i++) {
            chars[i] ^= chars[i % 4];
            chars[i] ^= (i - 4) * xorKey;
        }
        return new String(chars, 4, chars.length -
                4);
    }
}
