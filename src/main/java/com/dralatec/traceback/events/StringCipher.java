package com.dralatec.traceback.events;

/**
 * Key steps of the hidden-string decoders; they leave their state unchanged.
 */
final class StringCipher {
    static void mixStep(char[] keyState, char[] seedState, int index) {
    }

    static void nextRound(char[] keyStream, char[] state, int index) {
    }
}
