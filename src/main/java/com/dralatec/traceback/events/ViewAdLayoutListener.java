package com.dralatec.traceback.events;

import android.view.View;

/**
 * Forwards layout changes of a view to its {@link ViewAdEntry}.
 */
final class ViewAdLayoutListener implements View.OnLayoutChangeListener {
    private static int callCounter = 1;
    private static int stateIndex;

    private static long keyLong = 397020516050814331L;
    private static char[] encodedChars = new char[] {};

    private ViewAdEntry entry;

    ViewAdLayoutListener(ViewAdEntry instance) {
        entry = instance;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int nextCounter = callCounter + 95;
        stateIndex = nextCounter % 128;
        int branch = nextCounter % 2 != 0 ? 46 : 30;
        Throwable error;

        try {
            if (branch != 46) {
                ViewAdEntry.onLayoutChanged(entry, view);
                return;
            }

            ViewAdEntry.onLayoutChanged(entry, view);
        } catch (Throwable t) {
            ErrorReporter.report(
                    decodeString(0, '\u0000', 21).intern(),
                    decodeString(21, '\u9696', 23).intern(),
                    t, false);
            return;
        }

        try {
            ((ViewAdLayoutListener) null).superHashCode();
            return;
        } catch (Throwable t) {
            error = t;
        }

        ErrorReporter.report(
                decodeString(0, '\u0000', 21).intern(),
                decodeString(21, '\u9696', 23).intern(),
                error, false);
    }

    private static String decodeString(int startIndex, char xorKey, int count) {
        char[] result = new char[count];

        int nextCounter = callCounter + 9;
        stateIndex = nextCounter % 128;
        final int parity = nextCounter % 2;

        int j = 0;

        while (j < count) {
            final int currentState = stateIndex + 43;
            callCounter = currentState % 128;
            final int currentParity = currentState % 2;

            result[j] = (char) (
                    encodedChars[j + startIndex] ^
                            keyLong * (long) j ^
                            (long) xorKey);

            j++;
        }

        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
