/*
 * Handles the value that SessionStartTask reads from the key-value store. When that value is null
 * or empty, a value is written back under a fixed key and the event is flagged as having an
 * invalid app key. It then sends one event through the owner's event reporter. The payload is
 * built from the default key, the tracker and connector managers, an installed-package helper, the
 * context and the project parameters. Last, it flushes the reporter's pending events if the task
 * asked for it.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

final class SessionKeyCallback implements CachedKeyValueStore.StringCallback {
    /**
     * Table and key used by decode; the two counters are stepped along the way but never change
     * its output.
     */
    private static char[] lookupTable = {};
    private static char xorKey = (char) 4;
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    private SessionStartTask outer;

    SessionKeyCallback(SessionStartTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onValue(String key) {
        // TextUtils.isEmpty is true for both null and a zero-length value, so a missing entry
        // counts as an invalid key.
        final boolean invalidAppKey = TextUtils.isEmpty(key);
        if (invalidAppKey) {
            outer.owner.keyValueStore.putValue(
                    decode((byte) 66, 14, "").intern(),
                    decode((byte) 95, 5, "").intern());
        }
        final EventReporter eventReporter = outer.owner.eventReporter;
        final String tag = decode((byte) 102, 7, "").intern();
        String defKey;
        // Without useKey the payload gets a null key; with it, the task's defaultKey is used, or a
        // fixed fallback when that is null.
        if ((outer.useKey ? 79 : 70) != 79) {
            defKey = null;
        } else {
            int i = sequenceB + 85;
            sequenceA = i % 128;
            int i1 = i % 2;
            defKey = outer.defaultKey != null ? outer.defaultKey : decode((byte) 95, 4, "").intern();
        }
        eventReporter.sendEvent(tag, PayloadBuilder.buildPayload(
                defKey, outer.owner.sdkTrackerManager,
                outer.owner.connectorManager, new PackageHelper(outer.owner.context),
                outer.owner.context, invalidAppKey, outer.owner.projectParams));

        // Pending events are flushed only when the task was created with shouldFlush, after
        // sendEvent above returns.
        if ((outer.shouldFlush ? 13 : 30) != 30) {
            int i = sequenceA + 109;
            sequenceB = i % 128;
            int i1 = i % 2;
            outer.owner.eventReporter.flushPending();
        }
    }

    /**
     * Rebuilds a string that is other chars long. An odd last char, and any pair of equal chars,
     * is shifted down by shift. Other pairs are split against xorKey with IntMath.divide and
     * IntMath.remainder and mapped through lookupTable. Unlike ManagerInitTask's decoder, it
     * always starts at index 0 and tests for equal remainders before equal quotients.
     */
    private static String decode(byte shift, int other, String input) {
        Object input2 = input;
        int i = 0;
        if ((input != null ? 1 : 0) != 0) {
            int i1 = sequenceA + 49;
            sequenceB = i1 % 128;
            int i2 = i1 % 2;
            input2 = input.toCharArray();
        }
        char[] chars = (char[]) input2;
        char[] table = lookupTable;
        char xor = xorKey;
        char[] result = new char[other];
        if ((other % 2 != 0 ? 9 : 64) == 9) {
            int i1 = sequenceB + 111;
            sequenceA = i1 % 128;
            int i2 = i1 % 2;
            --other;
            result[other] = (char) (chars[other] - shift);
        }
        if ((other > 1 ? 34 : 16) != 16) {
            for (; i < other; i += 2) {
                char c1 = chars[i];
                int i2 = i + 1;
                char c2 = chars[i2];
                if ((c1 == c2 ? 28 : 67) == 28) {
                    result[i] = (char) (c1 - shift);
                    result[i2] = (char) (c2 - shift);
                } else {
                    int i3 = IntMath.divide(c1, xor);
                    int i4 = IntMath.remainder(c1, xor);
                    int i5 = IntMath.divide(c2, xor);
                    int i6 = IntMath.remainder(c2, xor);
                    if (i4 == i6) {
                        int i7 = IntMath.previousIndex(i3, xor);
                        int i8 = IntMath.previousIndex(i5, xor);
                        int i9 = IntMath.multiplyAdd(i7, i4, xor);
                        int i10 = IntMath.multiplyAdd(i8, i6, xor);
                        result[i] = table[i9];
                        result[i2] = table[i10];
                    } else if (i3 == i5) {
                        int i9 = IntMath.previousIndex(i4, xor);
                        int i10 = IntMath.previousIndex(i6, xor);
                        int i11 = IntMath.multiplyAdd(i3, i9, xor);
                        int i12 = IntMath.multiplyAdd(i5, i10, xor);
                        result[i] = table[i11];
                        result[i2] = table[i12];
                        int i7 = sequenceB + 11;
                        sequenceA = i7 % 128;
                        int i8 = i7 % 2;
                    } else {
                        int i7 = IntMath.multiplyAdd(i3, i6, xor);
                        int i8 = IntMath.multiplyAdd(i5, i4, xor);
                        result[i] = table[i7];
                        result[i2] = table[i8];
                    }
                }
            }
        }
        return new String(result);
    }
}
