/*
 * Wraps a TraceMessage so its JSON payload can be read, edited, ordered and used as a key in
 * hash-based collections. Each payload access goes through getJson, which returns the object from
 * msg.getPayload, so setSource and truncateStrings act on the wrapped message's own payload.
 * Equality and hashing follow the message's request id, while compareTo orders by two numeric
 * payload fields. Two static counters shared by all instances are advanced on most calls, and
 * their parity picks between branches, including which key some lookups read; every key name comes
 * from decrypt.
 */
package com.dralatec.traceback.events;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonWrapper implements Comparable {
    /**
     * Both counters are static, so every instance and thread updates the same pair; each
     * assignment is reduced modulo 128, keeping them in 0 to 127.
     */
    private static int stateIndex = 1;
    private static int callCounter;
    private static char[] keyChars = new char[]{};
    private static int decodeOffset = 72;
    /**
     * These flags choose which input decrypt reads: the encryptedText bytes when useForward is
     * set, else the shortText2 chars when useLatin is set, else the keys array; here they are only
     * assigned at declaration.
     */
    private static boolean useLatin = true;
    private static boolean useForward = true;

    private TraceMessage msg;

    @Override
    public final int compareTo(Object other) {
        int nextCounter = callCounter + 77;
        stateIndex = nextCounter % 128;
        int pos = nextCounter % 2;
        final long aLabel = getJson().optLong(decrypt(127, null, null, "").intern());
        long bLabel = ((JsonWrapper) other).getJson().optLong(decrypt(127, null, null, "").intern());
        if (aLabel < bLabel) {
            int nextCounter2 = stateIndex + 31;
            callCounter = nextCounter2 % 128;
            if (nextCounter2 % 2 != 0) {
                try {
                    int unused = 2 / 0;
                } catch (Throwable th2) {
                    throw th2;
                }
            }
            return -1;
        }
        if (aLabel != bLabel) {
            return 1;
        }

        int nextCounter5 = callCounter + 31;
        stateIndex = nextCounter5 % 128;

        final long bIndex;
        final long aIndex;
        // Counter parity selects the key pair for the second comparison. Example: callCounter 1
        // gives 32, which is even, so this payload and the other one are read under keys built
        // with shifts 5 and 83.
        final boolean state = nextCounter5 % 2 == 0;
        if (state) {
            aIndex = getJson().optInt(decrypt(5, null, null, "").intern());
            bIndex = ((JsonWrapper) other).getJson().optInt(decrypt(83, null, null, "").intern());
            if (aIndex < bIndex) {
                return -1;
            }
        } else {
            aIndex = getJson().optInt(decrypt(127, null, null, "").intern());
            bIndex = ((JsonWrapper) other).getJson().optInt(decrypt(127, null, null, "").intern());
            if (aIndex < bIndex) {
                return -1;
            }
        }
        if (aIndex != bIndex) {
            return 1;
        }

        int nextCounter6 = callCounter + 89;
        stateIndex = nextCounter6 % 128;
        int counter6 = nextCounter6 % 2;

        if (counter6 != 0) {
            return 0;
        }

        try {
            int unused = 11 / 0;
        } catch (Throwable th2) {
            throw th2;
        }
        return 0;
    }

    public JsonWrapper(TraceMessage traceMessage) {
        msg = traceMessage;
    }

    /**
     * Every payload reader in this class, including compareTo, getLabel, getSource, setSource and
     * toString, goes through here, so each of those calls also advances the static counters.
     */
    public final synchronized JSONObject getJson() {
        int nextCounter = callCounter + 79;
        stateIndex = nextCounter % 128;
        int counter6 = nextCounter % 2;

        final JSONObject payload = msg.getPayload();

        int nextCounter5 = stateIndex + 75;
        callCounter = nextCounter5 % 128;
        int counter7 = nextCounter5 % 2;

        return payload;
    }

    /**
     * Does nothing when the message has no payload; otherwise hands the payload and maxLength to
     * JsonUtils.truncateStrings.
     */
    public final synchronized void truncateStrings(int maxLength) {
        int counter = callCounter + 111;
        stateIndex = counter % 128;
        int counter8 = counter % 2;
        boolean isNotNull = msg.getPayload() != null;

        if (isNotNull) {
            int nextCounter = stateIndex + 23;
            callCounter = nextCounter % 128;
            if (nextCounter % 2 == 0) {
                JsonUtils.truncateStrings(msg.getPayload(), maxLength);
            } else {
                JsonUtils.truncateStrings(msg.getPayload(), maxLength);
                try {
                    int unused = 68 / 0;
                } catch (Throwable th2) {
                    throw th2;
                }
            }
        }
    }

    public final TraceMessage getMessage() {
        int counter = callCounter + 123;
        stateIndex = counter % 128;
        int counter8 = counter % 2;
        boolean isFalse = (counter8 == 0);

        final TraceMessage traceMessage;
        if (isFalse) {
            traceMessage = msg;
            try {
                int unused = ((Object[]) null).length;
            } catch (Throwable th) {
                throw th;
            }

        } else {
            traceMessage = msg;
        }
        return traceMessage;
    }

    /**
     * optString returns an empty string rather than null when the key is absent, unlike getSource.
     * The key's shift is 127 when stateIndex plus 31 is even and 67 when it is odd.
     */
    public final String getLabel() {
        int nextCounter = stateIndex + 31;
        callCounter = nextCounter % 128;
        String optString;
        final JSONObject jsonObj;

        int counter3 = nextCounter % 2;
        boolean isEven = (counter3 == 0);

        if (isEven) {
            jsonObj = getJson();
            optString = decrypt(127, null, null, "").intern();
        } else {
            jsonObj = getJson();
            optString = decrypt(67, null, null, "").intern();
        }

        String labelValue = jsonObj.optString(optString);

        int newCounter = stateIndex + 121;
        callCounter = newCounter % 128;
        int newCounter8 = newCounter % 2;

        return labelValue;
    }

    /**
     * The null fallback makes an absent key return null. The shift is 127 when stateIndex plus 75
     * is even and 58 otherwise; for example, stateIndex 1 gives 76, so 127 is used.
     */
    public final String getSource() {
        int nextCounter = stateIndex + 75;
        callCounter = nextCounter % 128;

        int newCounter8 = nextCounter % 2;

        final JSONObject jsonObj;
        final String optString;
        int hashCheck = newCounter8 == 0 ? 127 : 58;
        if (hashCheck == 127) {
            jsonObj = getJson();
            optString = decrypt(hashCheck, null, null, "").intern();
        } else {
            jsonObj = getJson();
            optString = decrypt(58, null, null, "").intern();
        }

        String stringOrNull = jsonObj.optString(optString, null);

        int newCounter50 = callCounter + 91;
        stateIndex = newCounter50 % 128;
        int newCounter5 = newCounter50 % 2;

        boolean isFalse = (newCounter5 == 0);
        if (isFalse) {
            try {
                ((JsonWrapper) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
        }

        return stringOrNull;
    }

    /**
     * Writes src under the shift-127 key, the same one getSource reads on its even branch. A
     * JSONException from put is swallowed and the method returns without reporting it.
     */
    public final void setSource(String src) {
        int nextCounter = callCounter + 37;
        stateIndex = nextCounter % 128;

        int newCounter8 = nextCounter % 2;

        try {
            getJson().put(decrypt(127, null, null, "").intern(), src);
        } catch(JSONException ex) {
            return;
        }
        int newCounter = callCounter + 21;
        stateIndex = newCounter % 128;

        int newCounter5 = newCounter % 2;
    }

    /**
     * String.valueOf yields the payload's JSON text, or the text "null" when getJson returns null.
     */
    @Override
    public final String toString() {
        int nextCounter = callCounter + 89;
        stateIndex = nextCounter % 128;

        int newCounter5 = nextCounter % 2;

        boolean isEven = (newCounter5 == 0);

        if (isEven) {
            String jsonString = String.valueOf(getJson());
            try {
                ((JsonWrapper) null).superHashCode();
            } catch (Throwable th) {
                throw th;
            }
            return jsonString;
        }

        return String.valueOf(getJson());

    }

    /**
     * Identity short-circuits to true. Otherwise two wrappers of the same class are equal when
     * their messages' request ids match by String.equals, whatever their payloads hold.
     */
    @Override
    public final boolean equals(Object obj) {
        if (!(this != obj)) {
            int nextCounter = stateIndex + 27;
            callCounter = nextCounter % 128;

            int hashCheck = nextCounter % 2;

            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        TraceMessage traceMessage = this.msg;
        String requestId = traceMessage.getRequestId();

        TraceMessage traceMessage2 = ((JsonWrapper) obj).msg;
        String requestId2 = traceMessage2.getRequestId();

        boolean isRequestIdEquals = requestId.equals(requestId2);

        int nextCounter = callCounter + 59;
        stateIndex = nextCounter % 128;

        int nextCounterHashCheck = nextCounter % 2;

        boolean isEvenCall = nextCounterHashCheck == 0;

        if (isEvenCall) {
            try {
                int unused = 32 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
        return isRequestIdEquals;
    }

    /**
     * Kept consistent with equals: the request id's hash is used, or 0 when the id is null, so
     * wrappers whose messages share a request id fall into the same hash bucket.
     */
    @Override
    public final int hashCode() {
        boolean isRequestIdPresent = (msg.getRequestId() != null);

        final int hashCode;

        if (!isRequestIdPresent) {
            hashCode = 0;

            int newCounter6 = stateIndex + 17;
            callCounter = newCounter6 % 128;

            newCounter6 %= 2;
        } else {
            hashCode = msg.getRequestId().hashCode();
            int newCounter8 = stateIndex + 13;
            callCounter = newCounter8 % 128;

            boolean isOddCall = newCounter8 % 2 != 0;
            if (isOddCall) {
                try {
                    int unused = 16 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            }
        }

        return hashCode;
    }

    /**
     * Builds a string by walking the chosen input from its last element to its first. Each value,
     * shifted by shift (added on the byte path, subtracted on the others), indexes keyChars, and
     * decodeOffset is subtracted from the char found there. getBytes with ISO-8859-1 maps each
     * char to exactly one byte.
     */
    private static String decrypt(int shift, int[] keys,
                                  String shortText2,
                                  String encryptedText) {
        try {
            int nextCounter = callCounter + 83;
            stateIndex = nextCounter % 128;

            int nextCounterHashCheck = nextCounter % 2;

            byte[] encryptedBytes = encryptedText != null ? encryptedText.getBytes("ISO-8859-1") : null;
            char[] encryptedTextChars = shortText2 != null ? shortText2.toCharArray() : null;

            char[] keyChars2 = keyChars;
            int offset = decodeOffset;

            if (useForward) {
                int length = encryptedBytes.length;
                char[] keyArray = new char[length];

                int i = 0;
                while (i < length) {
                    int nextStateHashCheck = stateIndex + 81;
                    callCounter = nextStateHashCheck % 128;

                    if (nextStateHashCheck % 2 != 0) {
                        keyArray[i] = (char) (keyChars2[encryptedBytes[length % 1 >> i] << shift] % offset);
                        i += 53;
                        continue;
                    }
                    keyArray[i] = (char) (keyChars2[encryptedBytes[length - 1 - i] + shift] - offset);
                    i++;
                }

                String result = new String(keyArray);
                int newNextCounter = stateIndex + 9;
                callCounter = newNextCounter % 128;

                int newNextCounterHashCheck = newNextCounter % 2;
                return result;
            }

            if (useLatin) {
                int latinCounter = stateIndex + 59;
                callCounter = latinCounter % 128;
                int latinCounterHashCheck = latinCounter % 2;

                int length = encryptedTextChars.length;
                char[] keyArray = new char[length];

                int i = 0;
                while (i < length) {
                    keyArray[i] = (char) (keyChars2[encryptedTextChars[length - 1 - i] - shift] - offset);
                    i++;
                }

                String result = new String(keyArray);
                int newNextCounter = callCounter + 81;
                stateIndex = newNextCounter % 128;

                int newNextCounterHashCheck = newNextCounter % 2;
                return result;
            }

            int length = keys.length;
            char[] keyArray = new char[length];

            int i = 0;
            while (i < length) {
                keyArray[i] = (char) (keyChars2[keys[length - 1 - i] - shift] - offset);
                i++;
            }

            return new String(keyArray);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception be thrown as if it were unchecked. The
     * method never returns normally; the RuntimeException return type only lets callers write
     * throw rethrow(th).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Returns Object's identity-based hash, bypassing the request-id hashCode defined above.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
