/*
 * Forwards one click to two listeners: the second listener runs first, and any exception from it
 * is caught and passed to ErrorReporter.report with two strings built by decodeString, after which
 * the first listener runs if it is non-null. The static counters sIndex and sOffset are shared by
 * every instance and are stepped on each click and inside decodeString. decodeString builds a
 * string from a slice of sKeyChars, and sneakyThrow rethrows any failure there unchecked.
 */
package com.dralatec.traceback.events;

import android.view.View;

/**
 * A "combined" listener class for UI click events.
 */
public final class ClickListenerPair implements android.view.View.OnClickListener
{
    private View.OnClickListener mFirstListener;
    private View.OnClickListener mSecondListener;

    /**
     * Only firstListener is null-checked before use; a null secondListener makes onClick throw
     * NullPointerException, which the catch block then reports.
     */
    public ClickListenerPair(View.OnClickListener firstListener, View.OnClickListener secondListener) {
        mFirstListener = firstListener;
        mSecondListener = secondListener;
    }

    /**
     * Each write keeps this and sOffset in 0..127 by taking the value modulo 128.
     */
    private static int sIndex = 1;

    private static int sOffset = 0;

    /**
     * decodeString copies parts[1] characters starting at index parts[0] out of this array, so
     * that range must lie within its length or System.arraycopy throws.
     */
    private static char[] sKeyChars = {
        
    };

    @Override
    public final void onClick(View v) {
        int check = sOffset + 33;
        sIndex = check % 128;
        try
        {
            // The catch ends before the null check below, so the first listener still runs after
            // the second one fails.
            mSecondListener.onClick(v);
            if ((check % 2) == 0) {
                // Guard branch: the arithmetic error is reported like a listener failure
                int zero = 10 / 0;
            }
        }
        catch (Exception e) {
            // The failure is only reported and not rethrown, so the click handling goes on.
            ErrorReporter.report(decodeString(true, new int[]{}, "").intern(), decodeString(true, new int[]{}, "").intern(), e, false);
        }
        if (mFirstListener != null) {
            int firstCheck = sOffset + 45;
            sIndex = firstCheck % 128;
            mFirstListener.onClick(v);
            if ((firstCheck % 2) == 0) {
                int id[] = null;
                id.clone();
            }
        }
        int next = sIndex + 45;
        sOffset = next % 128;
        int parity = next % 2;
    }

    /**
     * parts holds the start index into sKeyChars, the length, a value subtracted from every char
     * when positive, and a left-rotation amount. When encoded is non-null, each output char is
     * twice the key char, plus one where the matching byte is 1, minus the previous output char.
     */
    private static String decodeString(boolean gbs, int[] parts, String encoded) {
        try {
            byte[] occ = encoded != null ? encoded.getBytes("") : null;
            int startKey = parts[0];
            int length = parts[1];
            int blockSize = parts[2];
            int keyIndex = parts[3];
            char[] key = new char[length];
            System.arraycopy(sKeyChars, startKey, key, 0, length);

            char[] retArr;

            if ((occ != null ? 1 : 0) == 1) {
                retArr = new char[length];
                char s0 = 0;
                for (int i = 0; i < length; i++) {

                    sIndex = ((sOffset + 65) % 128);
                    int parity = (sOffset + 65) % 2;
                    // A byte equal to 1 selects the extra +1. Any other byte selects the plain
                    // doubled key char.
                    if ((occ[i] == 1 ? 16 : 4) == 4) {
                        retArr[i] = (char) ((key[i] << 1) - s0);
                    } else {
                        retArr[i] = (char) ((key[i] << 1) + 1 - s0);
                    }
                    s0 = retArr[i];
                }
            } else {
                retArr = key;
            }

            if ((keyIndex > 0 ? 48 : 66) == 48) {
                sIndex = ((sOffset + 13) % 128);
                int parity = (sOffset + 13) % 2;
                char[] gifid = new char[length];
                System.arraycopy(retArr, 0, gifid, 0, length);
                // These two copies rotate the array left by keyIndex. For example, with length 5
                // and keyIndex 2, abcde becomes cdeab.
                System.arraycopy(gifid, 0, retArr, length - keyIndex, keyIndex);
                System.arraycopy(gifid, keyIndex, retArr, 0, length - keyIndex);
                sIndex = ((sOffset + 99) % 128);
                int endParity = (sOffset + 99) % 2;
            }

            char[] res;

            // The chars are reversed only when gbs is true, and false leaves them in order.
            if ((gbs ? 43 : 47) == 47) {
                res = retArr;
            } else {
                res = new char[length];
                for (int i = 0; i < length; i++) {
                    res[i] = retArr[length - i - 1];
                }
            }

            if (blockSize > 0) {
                for (int i = 0; i < length; i++) {
                    res[i] -= (char) (parts[2]);
                }
            }

            return new String(res);

        } catch (Throwable error) {
            // sneakyThrow lets checked exceptions such as UnsupportedEncodingException leave
            // without a throws clause.
            throw sneakyThrow(error);
        }

    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
