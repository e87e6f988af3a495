/*
 * Holds one JSONObject of remote settings and offers typed reads over it. load asks a
 * RemoteValueFetcher for a raw value: a string returned at once is parsed into data, and a value
 * delivered later through the listener replaces data before the callback runs. Each getter reads a
 * field named by decodeString and falls back to a default when it is absent: 7, 2, the keys list,
 * the pending list, a new empty list or an empty object.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigStore {
    private static char[] decodeTable = {};
    private static long decodeSeed = 5163195290961123847L;
    /**
     * Default passed for getStrings; Arrays.asList makes this list fixed in size.
     */
    private final List<String> keys = Arrays.asList(decodeString(0, 20, '\0').intern(), decodeString(20, 15, '\ue452').intern(), "");
    private final int retryLimit = 7;
    private final List<String> pending = new ArrayList();
    private final int schemaVersion = 2;
    /**
     * Starts empty, so every getter returns its default until load stores a parsed payload.
     */
    private JSONObject data = new JSONObject();

    final void load(RemoteValueFetcher provider, final Runnable callback) {
        String first = provider.requestRawValue(decodeString(35, 9, '\0').intern(), decodeString(44, 3, '\0').intern(), new OnValueReceivedListener() {
            @Override
            public final void onValueReceived(String key, String value) {
                try {
                    if (!TextUtils.isEmpty(value)) {
                        data = new JSONObject(value);
                    }
                } catch (JSONException ignored) {}
                // Runs even when the value is empty or fails to parse; data then keeps its earlier
                // contents.
                callback.run();
            }
        });

        try {
            // If the listener already fired inside requestRawValue, a non-empty returned string
            // parsed here replaces what the listener stored.
            if (!TextUtils.isEmpty(first)) {
                data = new JSONObject(first);
            }
        } catch (JSONException ignored) {
        }
    }

    final List<String> getStrings() {
        JSONObject obj = data;
        String key = decodeString(47, 3, '\ue874').intern();
        return JsonUtils.getStringList(obj, key, keys);
    }

    final int getLimit() {
        return data.optInt(decodeString(50, 4, '\u8469').intern(), 7);
    }

    final List<String> getItems() {
        JSONObject obj = data;
        String key = decodeString(54, 3, '\u4b3d').intern();
        return JsonUtils.getStringList(obj, key, pending);
    }

    final int getVersion() {
        return data.optInt(decodeString(57, 4, '\0').intern(), 2);
    }

    public final List<String> getNames() {
        return JsonUtils.getStringList(data, decodeString(61, 3, '\u5b3b').intern(), new ArrayList());
    }

    public final List<String> getValues() {
        return JsonUtils.getStringList(data, decodeString(64, 3, '\ub5db').intern(), new ArrayList());
    }

    public final JSONObject getSettings() {
        JSONObject obj = data.optJSONObject(decodeString(67, 6, '\0').intern());
        // Never returns null, so callers can read the settings object directly.
        return obj == null ? new JSONObject() : obj;
    }

    // XORs a slice of the static table with the position-dependent seed and the mask.
    private static String decodeString(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(decodeTable[offset + i] ^ i * decodeSeed ^ mask);
        }
        return new String(chars);
    }
}
