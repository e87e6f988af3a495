/*
 * Advances two four-slot char states in place by a multiply-add with 32718 over 65535, writing
 * slot (idx+3)%4 of both arrays.
 */
package com.dralatec.traceback.events;

public final class CharMixer {
    public static void mixStep(char[] primary, char[] secondary, int idx) {
        char nextVal = (char)((primary[idx % 4] * 32718 + secondary[(idx + 2) % 4]) % 65535);
        secondary[(idx + 3) % 4] = (char)((primary[(idx + 3) % 4] * 32718 + secondary[(idx + 2) % 4]) / 65535);
        primary[(idx + 3) % 4] = nextVal;
    }
}
