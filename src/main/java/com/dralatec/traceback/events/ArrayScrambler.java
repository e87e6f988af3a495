package com.dralatec.traceback.events;

/**
 * Helper of the hidden-string decoders; hands its input back unchanged.
 */
final class ArrayScrambler {
    static char[] scramble(long key, char[] data) {
        return data;
    }
}
