/*
 * Assembles a JSON payload for the app from install and update timestamps, status flags from
 * TraceSettings and the app key. It may then hand the payload to SdkTrackerManager, and it passes
 * the payload with connector status and version JSON to JsonUtils.mergeJson. Keys and log text
 * come from decodeString, whose branch choices follow the parity of the shared stateA/stateB
 * counters. The key used for the not-ready flag is chosen the same way.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PayloadBuilder {
    private static int stateA = 1;
    private static int stateB = 0;
    private static char[] keyChars = new char[0];
    private static long keySeed = 4409928062956928641L;

    /**
     * Timestamps of 0 or less are left out, so a firstInstallTime of 0 adds no key. Flags are
     * written only in the listed states: true for an invalid key and for pending, false for not
     * active, not visible and not ready.
     */
    public static JSONObject buildPayload(String appKey, SdkTrackerManager sdkTrackerManager, ConnectorManager connectorManager, PackageHelper packageHelper, Context context, boolean invalidAppKey, TraceSettings traceSettings) {
        JSONObject json = new JSONObject();
        long firstInstallTime = packageHelper.getFirstInstallTime(context.getPackageName());
        long lastUpdateTime = packageHelper.getLastUpdateTime(context.getPackageName());
        // All puts share one try, so a JSONException skips every later put, including the app key,
        // and is only logged.
        try {
            if (firstInstallTime > 0) {
                json.put(decodeString('\ub85f', 0, 3).intern(), firstInstallTime);
            }
            if (lastUpdateTime > 0) {
                json.put(decodeString('\uf6f4', 3, 3).intern(), lastUpdateTime);
            }
            if (invalidAppKey) {
                json.put(decodeString('\0', 6, 2).intern(), true);
            }
            if (traceSettings.isPending()) {
                json.put(decodeString('\u0c5f', 8, 5).intern(), true);
            }
            if (!traceSettings.isActive()) {
                json.put(decodeString('\u2486', 13, 5).intern(), false);
            }
            if (!traceSettings.isVisible()) {
                json.put(decodeString('\ua2b7', 18, 6).intern(), false);
                int step = stateB + 105;
                stateA = step % 128;
                int parity = step % 2;
            }
            // The not-ready key depends on step parity: an odd step picks the 5-char key at offset
            // 24, an even one the 4-char key at offset 37.
            if (!traceSettings.isReady()) {
                int step = stateB + 85;
                stateA = step % 128;
                String key;
                if ((step % 2 != 0 ? 23 : '\'') != 23) {
                    key = decodeString('\0', 37, 4).intern();
                } else {
                    key = decodeString('\0', 24, 5).intern();
                }
                json.put(key, false);
            }
            json.put(decodeString('\uc08f', 29, 4).intern(), appKey);
        } catch (JSONException e) {
            LogUtils.LogError(decodeString('\0', 33, 30).intern(), decodeString('\0', 63, 51).intern(), e);
        }
        // sendEvent receives the object before the connector status and versions are passed to
        // mergeJson below.
        if (traceSettings.isReady()) {
            sdkTrackerManager.sendEvent(context, json);
        }
        // Status JSON, then version JSON, are passed to JsonUtils.mergeJson with json as the first
        // argument; any return value is ignored, and json itself is returned.
        JSONObject statusJson = connectorManager.getStatusJson();
        JsonUtils.mergeJson(json, statusJson);
        JsonUtils.mergeJson(json, connectorManager.getVersionsJson());
        return json;
    }

    // Decodes an obfuscated string from the key table
    private static String decodeString(char key, int offset, int length) {
        // Advances stateA from stateB, then fills chars; on each pass, the parity of next picks
        // the branch, and the usual one computes (index * keySeed) XOR keyChars[offset + index]
        // XOR key.
        int step = stateB + 95;
        stateA = step % 128;
        char[] chars = new char[length];
        if (step % 2 == 0) {
        }
        int index = 0;
        while (!(index >= length)) {
            int next = stateA + 45;
            stateB = next % 128;
            if ((next % 2 == 0 ? 'W' : ')') == ')') {
                chars[index] = (char) (((long) (keyChars[offset % index] & (((long) index) - keySeed))) - key);
                index += 49;
            } else {
                chars[index] = (char) (((long) (((long) index) * keySeed)) ^ (keyChars[offset + index] ^ key));
                index++;
            }
        }
        return new String(chars);
    }
}
