/*
 * Collects facts about the host app into a JSON object and answers two runtime queries: a
 * permission check, and which of three single-character codes applies, chosen by which probe class
 * can be loaded. JSON keys, log tags and class names are all built by decodeString from the
 * keyChars table with a per-call key, offset and length. The stateA/stateB counters are shared by
 * every static method here. Each call advances one counter from the other modulo 128, and their
 * parity picks branches in hasPermission, detectPlatform and decodeString, so results can depend
 * on earlier calls.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class PackageInfoHelper {
    /**
     * The two counters stay within 0..127 because of the % 128 steps; each method reads one, adds
     * a constant and stores the remainder in the other.
     */
    private static int stateA = 1;
    private static int stateB = 0;
    /**
     * Source table for decodeString; each decoded char reads keyChars[offset + index], so offset +
     * length must stay within it.
     */
    private static char[] keyChars = new char[0];
    /**
     * Multiplier mixed into each decoded char as index * keySeed, truncated to 16 bits by the char
     * cast.
     */
    private static long keySeed = 5087434639420452524L;

    /**
     * On a granted permission the result is the parity of stateB + 89: from the initial stateB of
     * 0, step is 89, stateA becomes 89 and the method returns true.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            int step = stateB + 89;
            stateA = step % 128;
            return step % 2 != 0;
        }
        // Not granted: this advances stateB; an even step returns false, while an odd step takes
        // the throwing branch below.
        int step = stateA + 9;
        stateB = step % 128;
        if ((step % 2 != 0 ? 'D' : 'C') != 'D') {
            return false;
        }
        try {
            // Dereferences null and always throws
            ((PackageInfoHelper) null).hashCode();
            return false;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    /**
     * Each put sits in its own try, so a JSONException or a missing package only logs under the
     * tag decoded once into interned, and later fields are still attempted.
     */
    public static void putPackageInfo(Context context, JSONObject json) {
        int step = stateB + 51;
        stateA = step % 128;
        int parity = step % 2;
        String interned = decodeString('\u012c', 2, 15).intern();
        String packageName = context.getPackageName();
        try {
            json.put(decodeString('\0', 0, 2).intern(), packageName);
            int next = stateA + 5;
            stateB = next % 128;
            if (next % 2 != 0) {
            }
        } catch (JSONException e) {
            LogUtils.LogError(interned, decodeString('\u1a57', 17, 34).intern(), e);
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            // The installer name is stored as PackageManager returns it; JSONObject.put with a
            // null value removes the key rather than storing null.
            json.put(decodeString('\u40ab', 51, 2).intern(), packageManager.getInstallerPackageName(packageName));
        } catch (JSONException e) {
            LogUtils.LogDebug(interned, decodeString('\0', 53, 52).intern() + e.getLocalizedMessage());
        }
        try {
            // Flags 0 request only the base package info; versionCode is stored as a decimal
            // string, and a NameNotFoundException skips both version fields.
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            json.put(decodeString('\u82de', 105, 2).intern(), Integer.toString(packageInfo.versionCode));
            json.put(decodeString('\u8191', 107, 2).intern(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LogDebug(interned, decodeString('\0', 109, 33).intern() + packageName + decodeString('\u1986', 142, 10).intern() + e.getLocalizedMessage());
        } catch (JSONException e) {
            LogUtils.LogDebug(interned, decodeString('\0', 152, 46).intern() + e.getLocalizedMessage());
        }
        try {
            // The label is read through ApplicationInfo and converted to a String; the not-found
            // log reuses the same message pieces as the version lookup.
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            json.put(decodeString('\0', 198, 2).intern(), packageManager.getApplicationLabel(applicationInfo).toString());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LogDebug(interned, decodeString('\0', 109, 33).intern() + packageName + decodeString('\u1986', 142, 10).intern() + e.getLocalizedMessage());
        } catch (JSONException e) {
            LogUtils.LogDebug(interned, decodeString('\0', 200, 43).intern() + e.getLocalizedMessage());
        }
    }

    /**
     * Tries two class names in order. If the first loads, it picks one single-character code; if
     * only the second loads, it picks another; if neither loads, a third code is returned.
     */
    public static String detectPlatform() {
        String str;
        int step = stateB + 7;
        stateA = step % 128;
        int parity = step % 2;
        try {
            Class.forName(decodeString('\u80e0', 243, 30).intern());
            str = decodeString('\0', 273, 1).intern();
        } catch (ClassNotFoundException e) {
            try {
                Class.forName(decodeString('\0', 274, 49).intern());
                return decodeString('\0', 323, 1).intern();
            } catch (ClassNotFoundException e2) {
                return decodeString('\0', 324, 1).intern();
            }
        }
        // Reached only when the first class loaded: an even next returns str, while an odd one
        // enters the null-array branch, which throws.
        int next = stateA + 125;
        stateB = next % 128;
        if ((next % 2 != 0 ? 'Z' : '\\') != 'Z') {
            return str;
        }
        try {
            int length = ((Object[]) null).length;
            return str;
        } catch (Throwable throwable) {
            throw throwable;
        }
    }

    // Decodes an obfuscated string from the key table
    private static String decodeString(char key, int offset, int length) {
        // Advances stateB from stateA, then builds each output char as (index * keySeed) XOR
        // keyChars[offset + index] XOR key, cut to a char.
        int step = stateA + 61;
        stateB = step % 128;
        char[] chars = new char[length];
        int index;
        if ((step % 2 != 0 ? 'K' : 21) != 21) {
            index = 1;
        } else {
            index = 0;
        }
        for (; index < length; index++) {
            int next = stateA + 25;
            stateB = next % 128;
            int parity = next % 2;
            chars[index] = (char) (((long) (((long) index) * keySeed)) ^ (keyChars[offset + index] ^ key));
        }
        return new String(chars);
    }
}
