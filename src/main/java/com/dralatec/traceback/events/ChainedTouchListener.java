/*
 * Lets one View hold two touch listeners. onTouch calls the second listener first, discards its
 * return value and reports any Exception through ErrorReporter. It then returns the first
 * listener's result if that listener is set; otherwise the touch is reported as not consumed.
 * decode builds the report strings from a key stream and static key fields.
 */
package com.dralatec.traceback.events;

import android.view.MotionEvent;
import android.view.View;

/**
 * Wraps 2 OnTouchListener objects and executes them one after the other.
 */
public final class ChainedTouchListener implements View.OnTouchListener
{
    private static int branchCounter = 1;
    private static int branchToggle;
    private static long keyLong;
    private static int keyInt;
    /**
     * Static key terms mixed into every decoded char and shared by all instances.
     */
    private static char keyChar = '\uda9c';

    private View.OnTouchListener firstListener;
    private View.OnTouchListener secondListener;

    public ChainedTouchListener(View.OnTouchListener first, View.OnTouchListener second)
    {
        firstListener = first;
        secondListener = second;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        int next = branchCounter + 59;
        branchToggle = next % 128;
        try {
            // Its boolean result is dropped, so only the first listener decides whether the event
            // is consumed.
            secondListener.onTouch(v, event);
            if (next % 2 != 0) {
                // throws ArithmeticException, which is reported below
                int crash = 18 / 0;
            }
        } catch (Exception e) {
            ErrorReporter.report(decode(-2128420634, "\0\0\0\0",
                    "",
                    "", '\uda3d').intern(),
                    decode(0, "\0\0\0\0",
                    "",
                    "", '\ucd20').intern(), e, false);
        }
        // Returning here skips the counter update below.
        if (firstListener != null) {
            return firstListener.onTouch(v, event);
        }
        int after = branchCounter + 71;
        branchToggle = after % 128;
        if (after % 2 == 0) {
            return false;
        }
        // throws NullPointerException on odd counter values
        int length = ((Object[]) null).length;
        return false;
    }

    /**
     * In the even-counter branch this works like the completion listener's decode. mask is XORed
     * into the first key char, offset is added to the third seed char, and each char is XORed with
     * key slot (index + 3) % 4 and the static keys.
     */
    private static String decode(int offset, String seedText, String dataText, String keyText, char mask) {
        int index = 0;
        char[] key = keyText != null ? keyText.toCharArray() : null;
        char[] data = null;
        if (dataText != null) {
            data = dataText.toCharArray();
            int next = branchCounter + 83;
            branchToggle = next % 128;
        }
        // keyText and seedText must be non-null, since their arrays are cloned on the next lines;
        // dataText must be non-null for data.length.
        char[] seed = seedText != null ? seedText.toCharArray() : null;
        char[] keyState = key.clone();
        char[] seedState = seed.clone();
        keyState[0] = (char) (mask ^ keyState[0]);
        seedState[2] += (char) offset;
        int length = data.length;
        char[] result = new char[length];
        while (index < length) {
            int next = branchCounter + 39;
            branchToggle = next % 128;
            if (next % 2 != 0) {
                KeyStream.advance(keyState, seedState, index);
                result[index] = (char) (int) (((data[index] | keyState[index % 4 >>> 4] | keyLong) ^ keyInt) / keyChar);
                index += 127;
            } else {
                KeyStream.advance(keyState, seedState, index);
                result[index] = (char) (int) (data[index] ^ keyState[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
                index++;
            }
        }
        return new String(result);
    }
}
