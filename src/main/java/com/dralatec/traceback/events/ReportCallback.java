/*
 * Decides whether one attribution result is new and, if so, records it and forwards it as an
 * event. SdkTrackerManager creates one instance per attribution callback, passing the hex hash of
 * the attribution map, the event name, the map and an extra string. The store then hands onValue
 * whatever value it holds for that event. If that value is missing or differs from the hash, the
 * hash is written back and buildPayload's JSON goes to the manager's EventReporter.
 * decodeWithShift supplies the key prefix and the event type string, and it rewrites the class's
 * two static counters.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import java.util.Map;

/**
 * A one-shot comparison. Its fields are set only in the constructor and are read only by onValue.
 */
final class ReportCallback implements CachedKeyValueStore.StringCallback {
    private String eventName;
    /**
     * Static counters shared by every instance and by decodeWithShift. Each write stores a value
     * modulo 128. They are separate from SdkTrackerManager's fields of the same names.
     */
    private static int toggleCounter;
    private static int stepCounter = 1;
    private Map payload;
    private String extra;
    private SdkTrackerManager owner;
    /**
     * The hex form of the attribution map's hashCode. It is compared with the stored value and
     * written back when the two differ.
     */
    private String expectedValue;

    ReportCallback(SdkTrackerManager owner, String expectedValue, String eventName, Map payload, String extra) {
        this.owner = owner;
        this.expectedValue = expectedValue;
        this.eventName = eventName;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void onValue(String value) {
        int initToggle = toggleCounter + 123;
        stepCounter = initToggle % 128;
        int i2 = initToggle % 2;

        // A null or empty stored value leaves unchanged false, so an event seen for the first time
        // is stored and sent. getSettings uses this by calling onValue(null).
        boolean unchanged = false;
        if (!TextUtils.isEmpty(value)) {
            int checkToggle = toggleCounter + 77;
            stepCounter = checkToggle % 128;
            if (checkToggle % 2 != 0) {
                // The values match only on exact string equality. For example, stored "1a2b" and
                // expected "1a2b" skip both the write and the send.
                unchanged = value.equals(expectedValue);
            } else {
                unchanged = value.equals(expectedValue);
                ((ReportCallback) null).hashCode();
            }
        }

        if (!unchanged) {
            // The new hash is stored under a key made from a decoded prefix plus the event name. A
            // later callback with an equal map for the same event name then compares equal and is
            // not resent.
            owner.reporter.putValueAsync(new StringBuilder()
                    .append(decodeWithShift(true, new int[]{}, "").intern()).append(eventName).toString(), expectedValue);
            owner.config.sendEvent(decodeWithShift(true, new int[]{}, "").intern(), SdkTrackerManager.buildPayload(eventName, payload, extra));
        }

        int nextToggle = toggleCounter + 89;
        stepCounter = nextToggle % 128;
        if (nextToggle % 2 == 0) {
            int i5 = 26 / 0;
        }
    }
    private static char[] decodeTable = {};

    /**
     * Rebuilds a string from decodeTable. It copies info[1] chars starting at info[0], optionally
     * combines them with the input bytes, rotates by info[3], optionally reverses, and subtracts
     * info[2] from each char. info needs at least four entries, and decodeTable needs start+length
     * chars.
     */
    private static String decodeWithShift(boolean reverseMode, int info[], String input) {
        try {
            byte bytes[] = input != null ? input.getBytes("") : null;

            int start = info[0];
            int length = info[1];

            int shift = info[2];
            int offsetCount = info[3];
            char buffer[] = new char[length];

            System.arraycopy(decodeTable, start, buffer, 0, length);

            char tempBuffer[];
            if (bytes != null) {
                int initToggle = toggleCounter + 83;
                stepCounter = initToggle % 128;
                int offsetArray;
                if (initToggle % 2 == 0) {
                    tempBuffer = new char[length];
                    offsetArray = 1;
                } else {
                    tempBuffer = new char[length];
                    offsetArray = 0;
                }
                // Each char becomes twice the table char, plus one where the byte is 1, minus the
                // previous output char. For example, table 65, byte 1 and previous 30 give
                // 130+1-30=101.
                char lookBehind = '\0';
                for (; offsetArray < length; offsetArray++) {
                    int loopToggle = toggleCounter + 71;
                    stepCounter = loopToggle % 128;
                    if (bytes[offsetArray] == 1) {
                        tempBuffer[offsetArray] = (char) ((buffer[offsetArray] << 1) + 1 - lookBehind);
                    } else {
                        tempBuffer[offsetArray] = (char) ((buffer[offsetArray] << 1) - lookBehind);
                    }
                    lookBehind = tempBuffer[offsetArray];
                }
            } else {
                tempBuffer = buffer;
            }
            if (offsetCount > 0) {
                int initToggle = stepCounter + 79;
                toggleCounter = initToggle % 128;
                // The even branch rotates left by offsetCount. With length 5 and offsetCount 2,
                // split is 3, so "abcde" becomes "cdeab".
                if (initToggle % 2 == 0) {
                    char[] copy = new char[length];
                    System.arraycopy(tempBuffer, 0, copy, 0, length);
                    int split = length - offsetCount;
                    System.arraycopy(copy, 0, tempBuffer, split, offsetCount);
                    System.arraycopy(copy, offsetCount, tempBuffer, 0, split);
                } else {
                    char[] copy = new char[length];
                    System.arraycopy(tempBuffer, 1, copy, 1, length);
                    System.arraycopy(copy, 0, tempBuffer, length >>> offsetCount, offsetCount);
                    System.arraycopy(copy, offsetCount, tempBuffer, 1, length >> offsetCount);
                }
            }
            char output[];
            // Reverse mode mirrors the buffer, so "abc" becomes "cba".
            if (reverseMode) {
                output = new char[length];

                for (int i = 0; i < length; i++) {

                    int j = length - i - 1;
                    output[i] = tempBuffer[j];
                }
            } else {
                output = tempBuffer;
            }
            if (shift > 0) {
                int initToggle = stepCounter + 63;
                toggleCounter = initToggle % 128;

                int k = 0;
                // The shift is subtracted from each char, starting at index 1 when the counter sum
                // is odd. For example, shift 3 turns 'd' into 'a'.
                if (initToggle % 2 != 0) {
                    k = 1;
                }
                for (; k < length; k++) {
                    output[k] -= info[2];
                }
            }
            String result = new String(output);
            int nextToggle = toggleCounter + 83;
            stepCounter = nextToggle % 128;
            if (nextToggle % 2 == 0) {
                ((ReportCallback) null).hashCode();
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
