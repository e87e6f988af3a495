package com.dralatec.traceback.events;

/**
 * Block steps of the hidden-string decoders; they leave their block unchanged.
 */
final class CharBlockCipher {
    static void apply(char[] block, int[] key, boolean encrypt) {
    }

    static void process(char[] block, int[] key, boolean encrypt) {
    }
}
