package com.dralatec.traceback.events;

/**
 * Helper of the hidden-string decoders; hands its input back unchanged.
 */
final class CharDecoder {
    static char[] decode(long key, char[] data) {
        return data;
    }
}
