package com.dralatec.traceback.events;

/**
 * Helper of the hidden-string decoders; hands its input back unchanged.
 */
public final class BDEvent {
    private BDEvent() {
    }

    public static char[] decryptString(long key, char[] data) {
        return data;
    }
}
