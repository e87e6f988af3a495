/*
 * Supplies a SessionIdentifier whose id comes from the owner's payload, or else from a random id
 * made for this instance. The random id joins a decoded prefix to a UUID string with each
 * occurrence of a decoded separator removed. decodeString shifts every char, then may rotate and
 * reverse the result.
 */
package com.dralatec.traceback.events;

import java.util.UUID;

public final class IdentityConfig extends PayloadHolder {
    /**
     * Made once per instance, so the fallback id stays fixed for the life of this object.
     */
    private final String randomId = decodeString(true, 1, "", 283, 1).intern()
            + UUID.randomUUID().toString().replace(decodeString(false, 1, "", 213, 1).intern(), "");

    public IdentityConfig(ConfigStore owner) {
        this.setOwner(owner);
    }

    public final SessionIdentifier buildUser() {
        return new SessionIdentifier().setSessionId(this.getData().optString(decodeString(false, 3, "", 275, 2).intern(), this.randomId));
    }

    // Shifts every char, then optionally rotates the result and reverses it.
    private static String decodeString(boolean reverse, int length, String input, int shift, int rotation) {
        char[] source = input != null ? input.toCharArray() : null;
        char[] result = new char[length];
        for (int i = 0; i < length; i++) {
            result[i] = (char) (source[i] + shift);
            result[i] = (char) (result[i] - 168);
        }
        if (rotation > 0) {
            char[] copy = new char[length];
            System.arraycopy(result, 0, copy, 0, length);
            // Together these two copies rotate left by rotation: length 3 with rotation 2 turns
            // abc into cab.
            System.arraycopy(copy, 0, result, length - rotation, rotation);
            System.arraycopy(copy, rotation, result, 0, length - rotation);
        }
        if (reverse) {
            char[] reversed = new char[length];
            for (int i = 0; i < length; i++) {
                reversed[i] = result[(length - i) - 1];
            }
            result = reversed;
        }
        return new String(result);
    }
}
