/*
 * Wraps one message string in a JSONObject under a single key and sends it to an EventReporter as
 * a named event. Both the key and the event name come from decodeString. A JSONException is logged
 * through LogUtils.LogError and the method returns; other exceptions are not caught here.
 * decodeString follows the same steps as ListSender's, using this class's own table and counters,
 * which it updates as it runs.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple sender that sends the given message to the given reporter as a JSON event.
 */

public final class MessageSender {
    /**
     * Private to this class and kept in 0..127 by % 128 on each update; both methods read the pair
     * to pick branches by parity.
     */
    private static int opaqueCounter = 1;
    private static int opaqueState = 0;
    /**
     * Source table whose slices decodeString turns into keys, event names and log texts.
     */
    private static char[] cipherCommon = {};

    /**
     * The payload is built before sendEvent is called, so a failed put means no event is sent.
     */
    public static void sendMessage(String msg, EventReporter reporter) {
        JSONObject json = new JSONObject();
        try {
            json.put(decodeString(false, new int[]{}, "").intern(), msg);
            reporter.sendEvent(decodeString(true, new int[]{}, "").intern(), json);
        } catch (JSONException e) {
            // The exception is logged with its stack, and the method returns without sending.
            LogUtils.LogError(decodeString(true, new int[]{}, "").intern(), decodeString(true, new int[]{}, "").intern(), e);
            return;
        }
        int step = opaqueState + 1;
        opaqueCounter = step % 128;
        if (step % 2 != 0) {
            return;
        }
        // Deliberately fails with a NullPointerException on this branch
        ((MessageSender) null).hashCode();
    }

    /**
     * Decodes a string from the shared character table using the given offset, length,
     * shift and rotation parameters.
     */
    private static String decodeString(boolean obj, int[] decodetool, String connectionbuff) {
        // Parameters mean the same as in ListSender.decodeString: decodetool gives offset, length,
        // shift and rotation, connectionbuff supplies the mask, and obj selects reversal.
        try {
            Object source = connectionbuff;
            int entry = opaqueCounter + 9;
            opaqueState = entry % 128;
            if (entry % 2 != 0) {
                // Deliberately fails with a NullPointerException on this branch
                ((MessageSender) null).hashCode();
            }
            if (connectionbuff != null) {
                source = connectionbuff.getBytes("");
                int afterBytes = opaqueCounter + 107;
                opaqueState = afterBytes % 128;
            }
            byte[] cipherTools = (byte[]) source;
            int offset = decodetool[0];
            int length = decodetool[1];
            int shift = decodetool[2];
            int rotation = decodetool[3];
            char[] table = cipherCommon;
            char[] chunk = new char[length];
            System.arraycopy(table, offset, chunk, 0, length);
            char[] decoded;
            // Without a mask the slice is used directly; with one, each char comes from its source
            // char and the previous output char, starting at '\0', so for a mask byte other than 1
            // the result is 2*c minus previous.
            if (cipherTools == null) {
                decoded = chunk;
            } else {
                int start = opaqueState + 1;
                opaqueCounter = start % 128;
                decoded = new char[length];
                char previous = '\0';
                for (int index = 0; index < length; index++) {
                    int tick = opaqueState + 47;
                    opaqueCounter = tick % 128;
                    if (cipherTools[index] == 1) {
                        int flagged = opaqueCounter + 79;
                        opaqueState = flagged % 128;
                        if (flagged % 2 != 0) {
                            decoded[index] = (char) (chunk[index] >>> 0 >> 0 >> previous);
                        } else {
                            decoded[index] = (char) ((chunk[index] << 1) + 1 - previous);
                        }
                    } else {
                        decoded[index] = (char) ((chunk[index] << 1) - previous);
                    }
                    previous = decoded[index];
                }
            }
            // Left rotation: with length 4 and rotation 1, positions 1..3 move to the front and
            // position 0 goes to the end.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] result;
            // Unlike ListSender, reversal here is a plain loop with no parity branch.
            if (obj) {
                result = new char[length];
                for (int index = 0; index < length; index++) {
                    result[index] = decoded[length - index - 1];
                }
            } else {
                result = decoded;
            }
            // Unlike ListSender, every char, including the first, is reduced by shift.
            if (shift > 0) {
                int shiftStart = opaqueState + 11;
                opaqueCounter = shiftStart % 128;
                for (int index = 0; index < length; index++) {
                    int tick = opaqueState + 41;
                    opaqueCounter = tick % 128;
                    result[index] -= decodetool[2];
                }
            }
            return new String(result);
        } catch (Throwable t) {
            // Rethrows any failure unchanged through sneakyThrow.
            throw sneakyThrow(t);
        }
    }

    /**
     * This is the same unchecked-cast rethrow as in ListSender: T is erased, so a checked
     * Throwable escapes without a throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
