/*
 * Wraps a whole events array in one event on the generator thread after
 * EventGenerator.generateEvents posts it there. The generator's buildEvent supplies the metadata
 * with no extras, device info or stats, and isInternal is passed as its sessionStart flag. The
 * array is then added under a decoded key. The result goes to the callback on the main thread
 * through TaskRunner. If adding the array throws a JSONException, the error is logged and the
 * event is still delivered without the array.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Builds an event holding an events array in the generator thread and posts it to the callback.
 */
final class GenerateEventsTask extends SafeRunnable {
    private static char[] charTable = {};

    private final EventGenerator generator;
    private final boolean isInternal;
    private final JSONArray events;
    final EventGenerator.EventCallback callback;

    GenerateEventsTask(EventGenerator generator, boolean isInternal, JSONArray events,
                       EventGenerator.EventCallback callback) {
        this.generator = generator;
        this.isInternal = isInternal;
        this.events = events;
        this.callback = callback;
    }

    @Override
    public final void safeRun() throws Exception {
        final JSONObject rVal = generator.buildEvent(null, isInternal, false, false);
        try {
            rVal.put(decodeShuffled(false, new int[]{}, "").intern(), events);
        } catch (JSONException e) {
            LogUtils.LogError(decodeShuffled(true, new int[]{},
                    "")
                    .intern(),
                    decodeShuffled(false, new int[]{},
                    "")
                    .intern(), e);
        }

        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                callback.onEventGenerated(rVal);
            }
        });
    }

    /**
     * Decodes a string from the char table: unpacks the characters with the given bit pattern,
     * rotates and optionally reverses them, then removes the shift.
     */
    private static String decodeShuffled(boolean reverse, int[] params, String bits)
            throws UnsupportedEncodingException {
        // The steps run in a fixed order: unpack by bits, rotate, optionally reverse, then
        // subtract shift. params holds offset, length, shift and rotation in that order.
        byte[] bitBytes = bits != null ? bits.getBytes("") : null;
        int offset = params[0];
        int length = params[1];
        int shift = params[2];
        int rotation = params[3];
        char[] chars = new char[length];
        System.arraycopy(charTable, offset, chars, 0, length);
        if (bitBytes != null) {
            char[] unpacked = new char[length];
            char previous = '\0';
            for (int i = 0; i < length; i++) {
                if (bitBytes[i] == 1) {
                    // Each character is doubled, gets 1 more when its bit byte is 1, and loses the
                    // previous unpacked character. For example, chars 3 and 5 with bits 1 and 0
                    // give 6 + 1 - 0 = 7, then 10 - 7 = 3.
                    unpacked[i] = (char) ((chars[i] << 1) + 1 - previous);
                } else {
                    unpacked[i] = (char) ((chars[i] << 1) - previous);
                }
                previous = unpacked[i];
            }
            chars = unpacked;
        }
        // The first rotation characters move to the end: length 5 with rotation 2 turns abcde into
        // cdeab.
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(chars, 0, copy, 0, length);
            int rest = length - rotation;
            System.arraycopy(copy, 0, chars, rest, rotation);
            System.arraycopy(copy, rotation, chars, 0, rest);
        }
        char[] result;
        if (reverse) {
            result = new char[length];
            for (int i = 0; i < length; i++) {
                result[i] = chars[length - i - 1];
            }
        } else {
            result = chars;
        }
        // shift is subtracted from every character only after any reversal.
        if (shift > 0) {
            for (int i = 0; i < length; i++) {
                result[i] -= shift;
            }
        }
        return new String(result);
    }
}
