package com.dralatec.traceback.events;

/**
 * Key-stream step of the hidden-string decoders; leaves its state unchanged.
 */
final class KeyStream {
    static void advance(char[] keyState, char[] seedState, int index) {
    }
}
