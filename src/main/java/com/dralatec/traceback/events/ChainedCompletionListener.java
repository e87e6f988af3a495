/*
 * Lets one MediaPlayer hold two completion listeners. onCompletion runs the second listener first
 * inside a try block and reports any Exception it throws through ErrorReporter with two strings
 * built by decode. It then runs the first listener if one is set. Only the second listener's
 * exceptions are caught; one from the first listener reaches the caller. onCompletion and decode
 * share the static counters and key fields.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

/**
 * Wraps 2 OnCompletionListener objects and executes them one after the other.
 */
public final class ChainedCompletionListener implements MediaPlayer.OnCompletionListener {

    /**
     * Stepped modulo 128 by onCompletion and decode; static, so every instance shares them.
     */
    private static int branchToggle;
    private static int branchCounter = 1;
    /**
     * XORed into every decoded char together with keyChar.
     */
    private static int keyInt;
    private static long keyLong;
    private static char keyChar = '\u9b65';

    /**
     * Either listener may be passed as null, but only firstListener is checked before use.
     */
    private MediaPlayer.OnCompletionListener firstListener;
    private MediaPlayer.OnCompletionListener secondListener;

    public ChainedCompletionListener(MediaPlayer.OnCompletionListener first, MediaPlayer.OnCompletionListener second) {
        firstListener = first;
        secondListener = second;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        int next = branchCounter + 61;
        branchToggle = next % 128;
        int parity = next % 2;
        try {
            // The second listener runs before the first, the reverse of the constructor's argument
            // order.
            secondListener.onCompletion(mp);
            if (parity != 0) {
                // throws NullPointerException, which is reported below
                ((ChainedCompletionListener) null).superHashCode();
            }
            int after = branchToggle + 75;
            branchCounter = after % 128;
        } catch (Exception e) {
            ErrorReporter.report(decode(0, "\0\0\0\0",
                    "",
                    "", '\0').intern(),
                    decode(-940607959, "\0\0\0\0",
                    "",
                    "", '\0').intern(), e, false);
        }

        // Runs whether or not the second listener failed.
        if (firstListener != null) {
            int step = branchCounter + 95;
            branchToggle = step % 128;
            if (step % 2 != 0) {
                firstListener.onCompletion(mp);
                // throws ArithmeticException on odd counter values
                int crash = 5 / 0;
            } else {
                firstListener.onCompletion(mp);
            }
        }
    }

    /**
     * Builds each output char by XORing the input char with one char of a four-slot key state,
     * which KeyStream.advance moves on for each index, and with keyLong, keyInt and keyChar.
     * Before the loop, mask is XORed into the first key char and offset is added to the third seed
     * char.
     */
    private static String decode(int offset, String seedText, String dataText, String keyText, char mask) {
        Object keyValue = keyText;
        if (keyText != null) {
            int next = branchCounter + 25;
            branchToggle = next % 128;
            keyValue = keyText.toCharArray();
            if (next % 2 != 0) {
                ((ChainedCompletionListener) null).superHashCode();
            }
        }
        char[] key = (char[]) keyValue;
        char[] data = dataText != null ? dataText.toCharArray() : null;
        char[] seed = seedText != null ? seedText.toCharArray() : null;
        // keyText and seedText must be non-null, since both arrays are cloned here. The clones
        // keep the working state apart from the arrays built from the arguments.
        char[] keyState = key.clone();
        char[] seedState = seed.clone();
        int index = 0;
        keyState[0] = (char) (mask ^ keyState[0]);
        seedState[2] += (char) offset;
        int length = data.length;
        char[] result = new char[length];
        while (index < length) {
            int next = branchCounter + 59;
            branchToggle = next % 128;
            KeyStream.advance(keyState, seedState, index);
            // Uses key slot (index + 3) % 4, e.g. slot 3 for index 0 and slot 0 for index 1.
            result[index] = (char) (int) (data[index] ^ keyState[(index + 3) % 4] ^ keyLong ^ keyInt ^ keyChar);
            index++;
            int after = branchCounter + 67;
            branchToggle = after % 128;
        }
        return new String(result);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
