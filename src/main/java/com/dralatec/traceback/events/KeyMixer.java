package com.dralatec.traceback.events;

/**
 * Key step of the hidden-string decoders; leaves its state unchanged.
 */
final class KeyMixer {
    static void mix(char[] state, char[] key, int index) {
    }
}
