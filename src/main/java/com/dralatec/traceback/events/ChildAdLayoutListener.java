/*
 * Runs the child ad handler's layout step each time the view is laid out; when that step throws,
 * it reports the throwable through ErrorReporter with two message strings built by decodeString,
 * then returns. decodeString rebuilds a string from its numeric arguments and the static key
 * tables. stateIndex and callCounter are counters that both methods update, each taken modulo 128
 * so they stay between 0 and 127.
 */
package com.dralatec.traceback.events;

import android.view.View;

/**
 * Forwards layout changes of a view to its {@link ViewAdEntry.ChildAdHandler}.
 */
final class ChildAdLayoutListener implements View.OnLayoutChangeListener {
    private static int stateIndex = 1;
    private static int callCounter;

    private static int charBase = 383991571;
    private static int keyOffset = 99;
    private static int indexBase = 569465027;
    private static byte[] byteKeys = {};
    private static short[] shortKeys;

    private ViewAdEntry.ChildAdHandler handler;

    ChildAdLayoutListener(ViewAdEntry.ChildAdHandler instance) {
        handler = instance;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int nextCounter = callCounter + 5;
        stateIndex = nextCounter % 128;

        // Any Throwable, errors included, is caught so a failing handler does not escape the
        // layout pass.
        try {
            ViewAdEntry.ChildAdHandler.onLayoutChanged(handler, view);
        } catch (Throwable t) {
            // Both message strings are built and interned again on every failure; nothing caches
            // them.
            ErrorReporter.report(
                    decodeString((short) 0, (byte) 106, -78, -383991488, -569465027)
                            .intern(),
                    decodeString((short) 0, (byte) -66, -76, -383991502, -569465007)
                            .intern(),
                    t, false
            );
            return;
        }

        final int nextCounter2 = callCounter + 37;
        stateIndex = nextCounter2 % 128;

        if (nextCounter2 % 2 != 0) {
            return;
        }

        ((ChildAdLayoutListener) null).superHashCode();
    }

    private static String decodeString(short shortKey, byte byteKey, int size, int arrayOffset, int specialIndex) {
        StringBuilder stringBuilder = new StringBuilder();
        // The output length is size plus keyOffset; only when that sum is -1 is the length taken
        // instead from the key table entry at indexBase plus specialIndex.
        int length = size + keyOffset;

        final boolean negativeFlag = length == -1;

        if (negativeFlag) {
            final int nextCounter = stateIndex + 125;
            callCounter = nextCounter % 128;

            if (nextCounter % 2 != 0) {
                byte[] bArr3 = byteKeys;
                try {
                    int unused = ((Object[]) null).length;
                } catch (Throwable t) {
                    throw t;
                }
                if (bArr3 != null) {
                    length = (byte) (byteKeys[indexBase + specialIndex] + keyOffset);
                } else {
                    length = (short) (shortKeys[indexBase + specialIndex] + keyOffset);
                }
            } else if (byteKeys != null) {
                length = (byte) (byteKeys[indexBase + specialIndex] + keyOffset);
            } else {
                length = (short) (shortKeys[indexBase + specialIndex] + keyOffset);
            }
        }

        // A length of zero or less returns an empty string.
        if (length > 0) {
            int calculatedBase = specialIndex + length - 2 + indexBase + (negativeFlag ? 1 : 0);

            // The first character is arrayOffset plus charBase, wrapped to 16 bits.
            char charToAdd = (char) (arrayOffset + charBase);
            stringBuilder.append(charToAdd);

            for (int i2 = 1; i2 < length; i2++) {
                // byteKeys is used whenever it is non-null; shortKeys is read only when it is
                // null.
                if (byteKeys != null) {
                    final int nextCounter = stateIndex + 83;
                    callCounter = nextCounter % 128;
                    final int nextParity = nextCounter % 2;

                    // Each next character is the previous one plus the table entry plus shortKey,
                    // narrowed to the table's width and then XORed with byteKey.
                    charToAdd += (byte) (byteKeys[calculatedBase] + shortKey) ^ byteKey;
                } else {
                    charToAdd += (short) (shortKeys[calculatedBase] + shortKey) ^ byteKey;
                }

                // The table is read backwards, one entry lower for each character appended.
                calculatedBase--;
                stringBuilder.append(charToAdd);
            }
        }

        return stringBuilder.toString();
    }

    private int superHashCode() {
        return super.hashCode();
    }

}
