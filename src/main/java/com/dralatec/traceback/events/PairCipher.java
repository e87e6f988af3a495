package com.dralatec.traceback.events;

/**
 * Block step of the hidden-string decoders; leaves its block unchanged.
 */
final class PairCipher {
    static void decode(char[] pair, char k0, char k1, char k2, char k3) {
    }
}
