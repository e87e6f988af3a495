/*
 * Builds a JSON object from an event's name, numeric value and info, and hands it to an
 * EventReporter under a run-time decoded event name. The keys, the event name and the log texts
 * all come from a private decoder that maps characters through a static table. A JSONException
 * while building the payload is logged through LogUtils and not thrown, so a failed put skips
 * sendEvent.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Reports events through an <code>EventReporter</code>.
 */
public final class JsEvents {

    private static char[] alphabet = {};
    private static int shift = 88;

    public static void reportEvent(String name, double value, String info, EventReporter reporter) {
        // All three puts must succeed before sendEvent runs; put with a non-finite double such as
        // NaN throws JSONException and ends in the catch.
        JSONObject data = new JSONObject();
        try {
            data.put(decodeString(null, null, 127, "").intern(), name);
            data.put(decodeString(null, null, 127, "").intern(), value);
            data.put(decodeString(null, null, 127, "").intern(), info);

            reporter.sendEvent(decodeString(null, null, 127, "").intern(), data);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString(null, null, 127, "").intern(),
                    decodeString(null, null, 127, "").intern(), e);
        }
    }

    private static boolean useBytes = true;

    // Maps each element, read from the end, through the alphabet table
    private static String decodeString(String k, int[] r, int p, String a) {

        byte[] b;
        try {
            // An UnsupportedEncodingException for the named charset is rethrown unchecked through
            // sneakyThrow, not wrapped.
            b = a != null ? a.getBytes("") : null;
        } catch (UnsupportedEncodingException e) {
            throw sneakyThrow(e);
        }

        char[] c = k != null ? k.toCharArray() : null;
        char[] alpha = alphabet;
        int s = shift;
        if (!(!useBytes)) {

            char[] result = new char[b.length];
            for (int i = 0; (i < result.length ? false : true) != true; i++) {
                // Example: with p 127 and a last byte of -120, output position 0 reads alpha[7]
                // and subtracts 88.
                int alphaIndex = b[result.length - 1 - i] + p;

                result[i] = (char) (alpha[alphaIndex] - s);
            }

            return new String(result);
        }

        if (!reverseOrder) {
            char[] result = new char[r.length];
            for (int i = 0; i < result.length; i++) {
                int alphaIndex = r[result.length - 1 - i] - p;
                result[i] = (char) (alpha[alphaIndex] - s);
            }
            return new String(result);
        }

        char[] result = new char[c.length];
        for (int i = 0; i < result.length; i++) {
            int alphaIndex = c[result.length - 1 - i] - p;

            result[i] = (char) (alpha[alphaIndex] - s);
        }
        return new String(result);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates as is;
        // the return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

    private static boolean reverseOrder = true;
}
