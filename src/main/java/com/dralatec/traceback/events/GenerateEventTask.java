/*
 * Builds one event on the generator thread after EventGenerator.generateEvent posts it there. The
 * caller's data is copied and gains the event name, a sequence number and an end-to-end id, then
 * goes through the generator's buildEvent. The task reads and advances the generator's count and
 * sequence fields. The finished event reaches the callback on the main thread.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Builds a single event in the generator thread and posts it to the callback.
 */
final class GenerateEventTask extends SafeRunnable {
    private static short[] shortTable;
    private static byte[] byteTable = {};
    /**
     * decodeDelta adds charBase to the first character, lengthBase to the length and indexBase to
     * the table index.
     */
    private static int charBase = -1368610655;
    private static int lengthBase = 35;
    private static int indexBase = 1634471179;

    private final EventGenerator generator;
    private final String eventName;
    private final JSONObject eventData;
    private final JSONObject extras;
    private final boolean isInternal;
    final EventGenerator.EventCallback callback;

    GenerateEventTask(EventGenerator generator, String eventName, JSONObject eventData, JSONObject extras,
                      boolean isInternal, EventGenerator.EventCallback callback) {
        this.generator = generator;
        this.eventName = eventName;
        this.eventData = eventData;
        this.extras = extras;
        this.isInternal = isInternal;
        this.callback = callback;
    }

    @Override
    public final void safeRun() throws Exception {
        // count only grows for this one event name; buildEvent reports it, writing 1 while it is
        // still 0.
        if (eventName.equals(decodeDelta(1368610771, (short) 0, -1634471179, -22, (byte) 0).intern())) {
            generator.count++;
        }
        // sequence starts at 1 and is read before it is advanced, so successive events get 1, 2, 3
        // and so on.
        int thisSequence = generator.sequence;
        generator.sequence++;
        JSONObject data = JsonUtils.copyJson(eventData);
        data.put(decodeDelta(1368610765, (short) 0, -1634471167, -31, (byte) -72).intern(), eventName);
        data.put(decodeDelta(1368610756, (short) 0, -1634471164, -33, (byte) 30).intern(), thisSequence);
        String e2eId = decodeDelta(1368610771, (short) 0, -1634471163, -26, (byte) 55).intern();
        // Without extras the fallback above stays. With extras, optString yields an empty string
        // for a missing key, which the isEmpty check then replaces; putting a null value removes
        // that key from data.
        if (extras != null) {
            e2eId = extras.optString(StringConstants.decodedText20);
            data.put(StringConstants.decodedText24, extras.optString(StringConstants.decodedText24, null));
        }

        if (TextUtils.isEmpty(e2eId)) {
            e2eId = decodeDelta(1368610765, (short) 0, -1634471155, -31, (byte) 106).intern();
        }
        data.put(StringConstants.decodedText21, e2eId);
        // A value already present in eventData is kept; otherwise it defaults to the end-to-end
        // id.
        if (!data.has(StringConstants.decodedText22)) {
            data.put(StringConstants.decodedText22, e2eId);
        }

        // isInternal fills the sessionStart slot, device info is always requested, and stats only
        // for one event name.
        final JSONObject rVal = generator.buildEvent(data, isInternal, true,
                eventName.equals(decodeDelta(1368610771, (short) 0, -1634471152, -28, (byte) -112).intern()));
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                callback.onEventGenerated(rVal);
            }
        });
    }

    /**
     * Decodes a string whose characters are stored as deltas in the byte (or short) table,
     * read backwards from the end of the string.
     */
    private static String decodeDelta(int firstChar, short shift, int index, int length, byte mask) {
        StringBuilder builder = new StringBuilder();
        // A computed count of -1 means the length comes from the table instead; a length of -22
        // gives 13 characters.
        int count = length + lengthBase;
        boolean lengthFromTable = count == -1;
        if (lengthFromTable) {
            if (byteTable != null) {
                count = (byte) (byteTable[indexBase + index] + lengthBase);
            } else {
                count = (short) (shortTable[indexBase + index] + lengthBase);
            }
        }
        if (count > 0) {
            // Reading walks down from the end: with count 4 and index plus indexBase equal to 10,
            // entries 12, 11 and 10 supply characters two to four, each added to the previous
            // character.
            int position = index + count - 2 + indexBase + (lengthFromTable ? 1 : 0);
            char c = (char) (firstChar + charBase);
            builder.append(c);
            for (int i = 1; i < count; i++) {
                if (byteTable != null) {
                    c += (byte) (byteTable[position] + shift) ^ mask;
                } else {
                    c += (short) (shortTable[position] + shift) ^ mask;
                }
                position--;
                builder.append(c);
            }
        }
        return builder.toString();
    }
}
