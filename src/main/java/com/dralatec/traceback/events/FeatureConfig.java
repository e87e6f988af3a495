/*
 * Reads two boolean switches from the owner store's payload, each true when the field is absent.
 * The constructor attaches the ConfigStore owner. isEnabled and isAllowed look up field names
 * built by decodeString, which walks a static table backwards and forms each char as a running
 * sum.
 */
package com.dralatec.traceback.events;

public final class FeatureConfig extends PayloadHolder {
    private static short[] decodeShorts;
    private static byte[] decodeBytes = {};
    private static int decodeSeedA = -220987671;
    private static int decodeOffset = 12;
    private static int decodeSeedB = 374385793;
    private final boolean enabledFlag;
    private final boolean fallbackFlag;

    public FeatureConfig(ConfigStore owner) {
        this.enabledFlag = true;
        this.fallbackFlag = true;
        this.setOwner(owner);
    }

    public final boolean isEnabled() {
        return this.getData().optBoolean(decodeString(220987774, (short) 0, -374385793, -13, (byte) -7).intern(), true);
    }

    public final boolean isAllowed() {
        return this.getData().optBoolean(decodeString(220987774, (short) 0, -374385789, -13, (byte) -31).intern(), true);
    }

    // Builds each char from the previous one plus a table entry; a length of -1 means it is read from the table.
    private static String decodeString(int n, short s, int n2, int n3, byte b) {
        StringBuilder stringBuilder = new StringBuilder();
        // Both callers pass -13, which the offset 12 turns into -1, so the length is read from the
        // byte table, or from the short table when the byte table is null.
        n3 += decodeOffset;
        boolean bl = false;
        if (n3 == -1) {
            bl = true;
        }
        if (bl) {
            n3 = decodeBytes != null ? (byte) (decodeBytes[decodeSeedB + n2] + decodeOffset) : (short) (decodeShorts[decodeSeedB + n2] + decodeOffset);
        }
        if (n3 > 0) {
            // With base = decodeSeedB + n2 holding the length, reads start at base + n3 - 1 and
            // step down to base + 1.
            int n4 = n2 + (n3 - 2) + decodeSeedB + ((bl ? 1 : 0) != 0 ? 1 : 0);
            char c = (char) (n + decodeSeedA);
            stringBuilder.append(c);
            int n5 = 1;
            while (n5 < n3) {
                // Each char is the previous one plus the adjusted entry, wrapping within 16 bits;
                // a non-positive length yields an empty string.
                c = decodeBytes != null ? (char) (c + ((byte) (decodeBytes[n4] + s) ^ b)) : (char) (c + ((short) (decodeShorts[n4] + s) ^ b));
                --n4;
                stringBuilder.append(c);
                ++n5;
            }
        }
        return stringBuilder.toString();
    }
}
