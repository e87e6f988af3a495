/*
 * Delivers converted attribution parameters to the callback and then sets the owner's mInitialized
 * flag, which stops RetryRunnable from requesting data again.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

import java.util.Map;

/**
 * Attribution callback wrapper.
 */
final class ConversionRunnable extends SafeRunnable {

    private SingularAttribution mOuter;
    private AttributionCallback mCallback;
    private Map mParams;

    ConversionRunnable(SingularAttribution outer, AttributionCallback callback, Map mParams) {
        this.mOuter = outer;
        this.mCallback = callback;
        this.mParams = mParams;
    }

    @Override
    public void safeRun() throws Exception {
        sModCounter = ((sCounter + 113) % 128);
        int parity = (sCounter + 113) % 2;
        mCallback.onAttribution(decodeKey("").intern(), mParams, null);
        // This runs after the callback, so if onAttribution throws, mInitialized stays false and
        // the retry condition still holds.
        mOuter.mInitialized = true;
        sModCounter = ((sCounter + 87) % 128);
        int endParity = (sCounter + 87) % 2;
    }

    /**
     * Used as the seed for ArrayScrambler.scramble and as the per-position XOR factor in
     * decodeKey.
     */
    private static long sKeyMultiplier = 4495863646115398115L;

    /**
     * The first four scrambled chars act as a key. Each later char i is XORed with decoded[i % 4]
     * and with (i - 4) * sKeyMultiplier cut to a char, so i = 5 uses decoded[1] and 1 *
     * sKeyMultiplier. The result leaves out those four key chars, and fewer than four scrambled
     * chars gives a negative count to new String, which throws.
     */
    private static String decodeKey(String key0) {
        char[] input = null;
        int check = sCounter + 107;
        sModCounter = check % 128;
        if (check % 2 != 0) {
            int id[] = null;
            id.clone();
        }
        if (key0 != null) {
            input = key0.toCharArray();
            sModCounter = ((sCounter + 15) % 128);
        }
        char[] decoded = ArrayScrambler.scramble(sKeyMultiplier, input);
        sCounter = ((sModCounter + 99) % 128);
        int parity = (sModCounter + 99) % 2;
        for (int i = 4; (i < decoded.length ? 0 : 1) != 1; i++) {
            sModCounter = ((sCounter + 43) % 128);
            int stepParity = (sCounter + 43) % 2;
            decoded[i] = (char) (int) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * sKeyMultiplier);
        }
        return new String(decoded, 4, decoded.length - 4);
    }

    private static int sModCounter = 0;

    private static int sCounter = 1;
}
