/*
 * Lets one MediaPlayer hold two prepared listeners. onPrepared calls the first listener if it is
 * set, then the second inside a try block. An Exception from the second listener is reported
 * through ErrorReporter with two strings built by decode, and onPrepared then returns early,
 * skipping its final counter update. Exceptions from the first listener are not caught.
 */
package com.dralatec.traceback.events;

import android.media.MediaPlayer;

/**
 * Wraps 2 OnPreparedListener objects and executes them one after the other.
 */
public final class ChainedPreparedListener implements MediaPlayer.OnPreparedListener {

    /**
     * Key mixed into every decoded char.
     */
    private static long keyLong = 7992896250796129046L;
    private static int branchCounter = 1;
    private static int branchToggle;

    private MediaPlayer.OnPreparedListener firstListener;
    private MediaPlayer.OnPreparedListener secondListener;

    public ChainedPreparedListener(MediaPlayer.OnPreparedListener first, MediaPlayer.OnPreparedListener second) {
        firstListener = first;
        secondListener = second;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        int next = branchCounter + 1;
        branchToggle = next % 128;
        if (next % 2 != 0) {
            MediaPlayer.OnPreparedListener listener = firstListener;
            // throws NullPointerException on odd counter values
            int length = ((Object[]) null).length;
            if (listener != null) {
                firstListener.onPrepared(mp);
            }
        } else if (firstListener != null) {
            firstListener.onPrepared(mp);
        }

        try {
            // A null second listener causes a NullPointerException here, which is caught and
            // reported like any other listener failure.
            secondListener.onPrepared(mp);
        } catch (Exception e) {
            ErrorReporter.report(decode("").intern(), decode("").intern(), e, false);
            return;
        }
        int after = branchToggle + 107;
        branchCounter = after % 128;
    }

    /**
     * Takes the first char of text as the key and decodes the rest, so the result is one char
     * shorter than the input. In the even-counter branch each char is XORed with index * key and
     * keyLong. For example, a 5-char input fills result[0..3].
     */
    private static String decode(String text) {
        int next = branchCounter + 113;
        branchToggle = next % 128;
        if (next % 2 != 0) {
            // throws ArithmeticException on odd counter values
            int crash = 15 / 0;
        }
        // text must be non-null and non-empty, since chars[0] is read.
        char[] chars = text != null ? text.toCharArray() : null;
        char keyChar = chars[0];
        char[] result = new char[chars.length - 1];
        int index = 1;
        while (index < chars.length) {
            int step = branchCounter + 43;
            branchToggle = step % 128;
            if (step % 2 != 0) {
                result[index >> 0] = (char) (int) ((chars[index] | index >> keyChar) / keyLong);
                index += 43;
            } else {
                result[index - 1] = (char) (int) (chars[index] ^ index * keyChar ^ keyLong);
                index++;
            }
        }
        return new String(result);
    }
}
