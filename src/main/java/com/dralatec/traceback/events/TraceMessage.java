package com.dralatec.traceback.events;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class TraceMessage {
    private static char keyChar = '\u6520';
    private static int counterA = 1;
    private static int counterB = 0;
    private static long seedLong = 0;
    private static int seedInt = 0;

    private boolean persist;
    private JSONObject payload;
    private String requestId;

    TraceMessage(JSONObject payload) {
        this(payload, false, UUID.randomUUID().toString());
    }

    TraceMessage(JSONObject payload, boolean persist, String requestId) {
        this.payload = payload;
        this.persist = persist;
        this.requestId = requestId;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject request = new JSONObject();
        request.put(decodeString(0, "\u0000\u0000\u0000\u0000", "", "", '\u0000').intern(), payload);
        request.put(decodeString(0, "\u0000\u0000\u0000\u0000", "", "", '\u550b').intern(), requestId);
        int i = (counterA + 111) % 128;
        counterB = i;
        if ((i % 2 != 0 ? '7' : '9') != '9') {
            try {
                int length = ((Object[]) null).length;
            } catch (Throwable e) {
                throw e;
            }
        }
        return request;
    }

    public final JSONObject getPayload() {
        int i = (counterA + 47) % 128;
        counterB = i;
        JSONObject result;
        if ((i % 2 != 0 ? '\'' : '\f') != '\f') {
            result = this.payload;
            try {
                ((TraceMessage) null).superHashCode();
            } catch (Throwable e) {
                throw e;
            }
        } else {
            result = this.payload;
        }
        i = (counterA + 13) % 128;
        counterB = i;
        if (i % 2 != 0) {
        }
        return result;
    }

    public final String getRequestId() {
        int i = (counterB + 1) % 128;
        counterA = i;
        String result;
        if ((i % 2 == 0 ? '\u0000' : '\u0001') != '\u0001') {
            result = this.requestId;
            try {
                Object[] array = (Object[]) null;
                int length = array.length;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            result = this.requestId;
        }
        return result;
    }

    // Decodes an obfuscated string from a key, the encoded data and a seed.
    private static String decodeString(int shift, String key, String data, String state, char mask) {
        Object stateValue = state;
        Object dataValue = data;
        Object keyValue = key;
        int index = 0;
        if ((state != null ? 28 : 99) != 99) {
            int i = (counterA + 77) % 128;
            counterB = i;
            if ((i % 2 != 0 ? 1 : 0) != 0) {
                stateValue = state.toCharArray();
                try {
                    ((TraceMessage) null).superHashCode();
                } catch (Throwable e) {
                    throw e;
                }
            } else {
                stateValue = state.toCharArray();
            }
        }
        char[] stateChars = (char[]) stateValue;
        if (data != null) {
            dataValue = data.toCharArray();
            int i = (counterA + 51) % 128;
            counterB = i;
            i %= 2;
        }
        char[] dataChars = (char[]) dataValue;
        if ((key != null ? 0 : 1) != 1) {
            int i = (counterB + 29) % 128;
            counterA = i;
            i %= 2;
            keyValue = key.toCharArray();
        }
        char[] keyChars = (char[]) keyValue;
        char[] stateCopy = (char[]) stateChars.clone();
        char[] keyCopy = (char[]) keyChars.clone();
        stateCopy[0] = (char) (mask ^ stateCopy[0]);
        keyCopy[2] += (char) shift;
        int length = dataChars.length;
        char[] decoded = new char[length];
        while (index < length) {
            int i = (counterA + 3) % 128;
            counterB = i;
            if (i % 2 != 0) {
                KeyMixer.mix(stateCopy, keyCopy, index);
                decoded[index] = (char) (int) (dataChars[index] & stateCopy[index << 4 >> 4] & seedLong ^ seedInt ^ keyChar);
                index += 115;
                continue;
            }
            KeyMixer.mix(stateCopy, keyCopy, index);
            decoded[index] = (char) (int) (dataChars[index] ^ stateCopy[(index + 3) % 4] ^ seedLong ^ seedInt ^ keyChar);
            index++;
        }
        return new String(decoded);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
