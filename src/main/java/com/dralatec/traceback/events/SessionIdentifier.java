/*
 * Holds a session id string. It is generated at construction from a decoded prefix plus a random
 * UUID with a decoded substring removed, and it can be replaced through setSessionId, which
 * returns the same object for chaining.
 */
package com.dralatec.traceback.events;

import java.util.UUID;

/**
 * Identifies a session.
 * Creates a new session id on creation.
 *
 */
public class SessionIdentifier {
    /**
     * shift is subtracted from every alphabet entry in decodeString, and since useBytes is true,
     * the byte path is the one taken.
     */
    private static int shift = 157;
    private static char[] alphabet = {'\u0110', '\u00ca'};
    private static boolean useChars = true;
    private static boolean useBytes = true;

    private String sessionId;

    public SessionIdentifier() {
        // Each construction uses a fresh random UUID; replace removes every occurrence of the
        // decoded text from it before the prefix is prepended.
        sessionId = (decodeString(127, null, null, "").intern() + UUID.randomUUID().toString().replace(decodeString(127, null, null, "").intern(), ""));
    }

    public String getSessionId() { return sessionId; }

    public SessionIdentifier setSessionId(String id){
        // Stores the value as given, null included.
        sessionId = id;
        return this;
    }

    // Decodes a string by mapping each code, in reverse order, through the alphabet table.
    private static String decodeString(int offset, int[] codes, String chars, String bytes) {
        // Reads codes from the end backwards, so the output is reversed. Each code, shifted by
        // offset, indexes alphabet, and that entry minus shift becomes the char. ISO-8859-1 maps
        // each char below 256 to one byte, and bytes are signed, so 0x80 reads as -128 before
        // offset is added.
        try {
            byte[] byteCodes = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charCodes = chars != null ? chars.toCharArray() : null;
            if (useBytes) {
                int length = byteCodes.length;
                char[] decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (char) (alphabet[byteCodes[length - 1 - i] + offset] - shift);
                }
                return new String(decoded);
            }
            if (useChars) {
                int length = charCodes.length;
                char[] decoded = new char[length];
                for (int i = 0; i < length; i++) {
                    decoded[i] = (char) (alphabet[charCodes[length - 1 - i] - offset] - shift);
                }
                return new String(decoded);
            }
            int length = codes.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; i++) {
                decoded[i] = (char) (alphabet[codes[length - 1 - i] - offset] - shift);
            }
            return new String(decoded);
        } catch (Throwable t) {
            // Any failure, including an index outside alphabet, propagates as the original
            // throwable, not wrapped.
            throw sneakyThrow(t);
        }
    }

    // Rethrows the given throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable is thrown as is; the return type only lets
        // callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
