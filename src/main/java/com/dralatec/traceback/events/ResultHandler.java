/*
 * Receives the result of resolving a function for a pending CallTask. On success it parses the
 * text as JSON, stores two decoded-key fields as prefix and suffix on the shared JsFunctionCall,
 * marks it resolved and evaluates the task's script. On a parse failure or a reported error it
 * passes a decoded message plus the raw text to the task's callback.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class ResultHandler implements JsCallback {
    private CallTask owner;

    ResultHandler(CallTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONObject jo = new JSONObject(result);
            // optString yields an empty string for a missing key, so a valid object without these
            // keys still resolves the call with an empty prefix or suffix.
            owner.owner.prefix = jo.optString(decodeString(1, true, "", 130, 1).intern());
            owner.owner.suffix = jo.optString(decodeString(1, true, "", 137, 1).intern());
            // Set only after both fields are stored, so CallTask's resolved path reads filled
            // values.
            owner.owner.resolved = true;
        } catch (JSONException e) {
            owner.callback.onError(decodeString(28, false,
                    "", 114, 29).intern() + result);
            // Returning here keeps the script from running with unresolved fields and leaves
            // resolved false for the next call.
            return;
        }
        // Same build as CallTask's resolved path: prefix, decoded separator, then the script with
        // the original args.
        owner.executor.evaluateScript(owner.callback,
                owner.owner.prefix + decodeString(1, false, "", 65, 1).intern() + owner.script, owner.args);
    }

    @Override
    public void onError(String errorReason) {
        owner.callback.onError(decodeString(13, false,
                "", 112, 22).intern() + errorReason);
    }

    private static int shift = 19;

    // Shifts each character, then optionally rotates left by shiftAmount and reverses the result
    private static String decodeString(int shiftAmount, boolean isReverseEncoding, String encoded, int charOffset, int length) {
        char[] data = encoded != null ? encoded.toCharArray() : null;

        char[] charVariants = new char[length];

        for (int idx = 0; idx < length; idx++) {
            charVariants[idx] = (char) (data[idx] + charOffset);

            charVariants[idx] = (char) (charVariants[idx] - shift);
        }

        if (shiftAmount > 0) {
            char[] temp = new char[length];

            System.arraycopy(charVariants, 0, temp, 0, length);

            // Example: length 5 and shiftAmount 2 give startLocation 3, so ABCDE becomes CDEAB;
            // with shiftAmount equal to length, startLocation is 0 and the order stays the same.
            int startLocation = length - shiftAmount;
            System.arraycopy(temp, 0, charVariants, startLocation, shiftAmount);

            System.arraycopy(temp, shiftAmount, charVariants, 0, startLocation);
        }

        char[] result = charVariants;

        if (isReverseEncoding) {
            result = new char[length];

            for (int idx = 0; idx < length; idx++) {
                result[idx] = charVariants[length - idx - 1];
            }
        }

        return new String(result);
    }
}
