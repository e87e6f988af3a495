/*
 * Sends a list of strings to an EventReporter as one JSON event, whose payload object holds the
 * items in a single JSONArray under one key. sendLogLines first drops each line over 50 characters
 * and logs it, while sendList passes the list through unchanged. Both build the payload with
 * wrapAsJson and route an Exception to ErrorReporter with the list appended to the message. Event
 * names, keys and log texts come from decodeString, which rebuilds them from the shared character
 * table. The two static counters are updated along most paths and choose branches by parity.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple sender that sends the listed items content under a single key name to the
 * given reporter
 */

public final class ListSender {
    /**
     * Shared with opaqueCounter by every method, without synchronization; each update is taken %
     * 128 of a non-negative sum, so both stay in 0..127.
     */
    private static int opaqueState = 0;
    private static int opaqueCounter = 1;
    /**
     * Source table for decodeString; each decoded string starts as a slice of it chosen by offset
     * and length.
     */
    private static char[] cipherCommon = {};

    /**
     * A null list fails at iterator(); like any Exception in the body, it is reported through
     * ErrorReporter instead of propagating.
     */
    public static void sendLogLines(List<String> lines, EventReporter reporter) {
        try {
            List<String> newList = new ArrayList<>();
            Iterator<String> iterator = lines.iterator();
            int entry = opaqueCounter + 107;
            opaqueState = entry % 128;
            while (iterator.hasNext()) {
                int step = opaqueState + 27;
                opaqueCounter = step % 128;
                String line = iterator.next();
                // The limit is strict: a 50-character line is kept, while a 51-character line is
                // logged with its text and skipped, because continue keeps it out of newList.
                if (line.length() > 50) {
                    LogUtils.ExtLogError(decodeString(true, new int[]{}, "").intern(), decodeString(true, new int[]{}, "").intern() + line + decodeString(true, new int[]{}, "").intern());
                    continue;
                }
                newList.add(line);
            }
            String eventName = decodeString(true, new int[]{}, "").intern();
            // Nothing is sent when the input was empty or every line was dropped, so the reporter
            // never gets an empty payload from this method.
            if (newList.size() > 0) {
                int send = opaqueState + 99;
                opaqueCounter = send % 128;
                reporter.sendEvent(eventName, wrapAsJson(newList));
                if (send % 2 == 0) {
                    // Deliberately fails with a NullPointerException, which is reported below
                    int length = ((Object[]) null).length;
                }
            }
        } catch (Exception e) {
            // Appending the list's toString makes the report show which lines were being sent.
            ErrorReporter.report(decodeString(true, new int[]{}, "").intern(), decodeString(true, new int[]{}, "").intern() + lines, e, true);
            return;
        }
        int exit = opaqueState + 53;
        opaqueCounter = exit % 128;
        if (exit % 2 == 0) {
            // Deliberately fails with a NullPointerException on this branch
            ((ListSender) null).hashCode();
        }
    }

    /**
     * Works like sendLogLines but with no length filter; a null or empty list is checked
     * explicitly and just sends nothing.
     */
    public static void sendList(List<String> lines, EventReporter reporter) {
        int entry = opaqueCounter + 21;
        opaqueState = entry % 128;
        try {
            String eventName = decodeString(true, new int[]{}, "").intern();
            if (lines != null && lines.size() > 0) {
                int send = opaqueState + 91;
                opaqueCounter = send % 128;
                reporter.sendEvent(eventName, wrapAsJson(lines));
            }
        } catch (Exception e) {
            // Failures from building the payload or from reporter.sendEvent end here, and the
            // method then returns normally.
            ErrorReporter.report(decodeString(true, new int[]{}, "").intern(), decodeString(false, new int[]{}, "").intern() + lines, e, true);
        }
    }

    /**
     * Returns a new JSONObject: for null or empty input it has no keys; otherwise one key maps to
     * a JSONArray of the items in iteration order, so [a, b] yields an array of two strings.
     */
    private static JSONObject wrapAsJson(List<String> list) {
        JSONObject ret = new JSONObject();
        if (list != null && list.size() != 0) {
            JSONArray jArr = new JSONArray();
            Iterator<String> iterator = list.iterator();
            int entry = opaqueCounter + 75;
            opaqueState = entry % 128;
            while (iterator.hasNext()) {
                int step = opaqueState + 123;
                opaqueCounter = step % 128;
                jArr.put(iterator.next());
            }
            try {
                ret.put(decodeString(false, new int[]{}, "").intern(), jArr);
            } catch (JSONException e) {
                LogUtils.ExtLogError(decodeString(true, new int[]{}, "").intern(), decodeString(true, new int[]{}, "").intern() + e.getLocalizedMessage());
            }
            return ret;
        }
        return ret;
    }

    /**
     * Decodes a string from the shared character table using the given offset, length,
     * shift and rotation parameters.
     */
    private static String decodeString(boolean obj, int[] decodetool, String connectionbuff) {
        // decodetool holds offset, length, shift and rotation in that order; the copied slice is
        // then transformed, rotated, optionally reversed and shifted before it becomes the String.
        try {
            byte[] cipherTools = connectionbuff != null ? connectionbuff.getBytes("") : null;
            int shiftStart = 0;
            int offset = decodetool[0];
            int length = decodetool[1];
            int shift = decodetool[2];
            int rotation = decodetool[3];
            char[] table = cipherCommon;
            char[] frame = new char[length];
            System.arraycopy(table, offset, frame, 0, length);
            char[] decoded;
            // With a mask, each output char depends on the previous output char (over), which
            // starts at '\0'; for a mask byte other than 1 it is twice the source char minus that
            // previous value. Without a mask the slice is used as is.
            if (cipherTools != null) {
                decoded = new char[length];
                char over = '\0';
                for (int index = 0; index < length; index++) {
                    if (cipherTools[index] == 1) {
                        int flagged = opaqueCounter + 85;
                        opaqueState = flagged % 128;
                        if (flagged % 2 == 0) {
                            decoded[index] = (char) ((frame[index] << 1) + 1 - over);
                        } else {
                            decoded[index] = (char) ((frame[index] % 0 >>> 1) * over);
                        }
                    } else {
                        decoded[index] = (char) ((frame[index] << 1) - over);
                    }
                    over = decoded[index];
                }
            } else {
                decoded = frame;
            }
            // Rotates left by rotation places: with length 5 and rotation 2, positions 2..4 move
            // to the front and 0..1 to the end.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] result;
            // When obj is true the chars are written in reverse order on the index++ path, so abc
            // becomes cba; otherwise decoded is used directly.
            if (!obj) {
                result = decoded;
            } else {
                result = new char[length];
                int index = 0;
                while (index < length) {
                    int step = opaqueState + 55;
                    opaqueCounter = step % 128;
                    if (step % 2 == 0) {
                        result[index] = decoded[(length >>> index) / 0];
                        index += 63;
                        continue;
                    }
                    result[index] = decoded[length - index - 1];
                    index++;
                }
            }
            // Subtracts shift from the chars; when the counter sum is odd, shiftStart becomes 1
            // and the first char is left unchanged.
            if (shift > 0) {
                int step = opaqueCounter + 119;
                opaqueState = step % 128;
                if (step % 2 != 0) {
                    shiftStart = 1;
                }
                for (; shiftStart < length; shiftStart++) {
                    result[shiftStart] -= decodetool[2];
                }
            }
            return new String(result);
        } catch (Throwable t) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow, so the
            // method needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * The cast to T is erased at runtime, so a checked Throwable escapes undeclared; the
     * RuntimeException return type lets callers write throw sneakyThrow(t) as a terminating
     * statement.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
