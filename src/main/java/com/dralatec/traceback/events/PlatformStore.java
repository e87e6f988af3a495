/*
 * Reads and caches one string from a private SharedPreferences file, but only when a class whose
 * name is decoded at run time can be loaded; otherwise it returns null. The class check runs at
 * most once, and its outcome is kept in platformName. A found value is kept in cachedValue; both
 * are static.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.SharedPreferences;

public final class PlatformStore {
    private static char[] encodedChars;
    private static long decodeKey;
    private static String cachedValue;
    private static String platformName;

    static {
        initDecodeTable();
        cachedValue = null;
        platformName = null;
    }

    public static String getStoredValue(Context context) {
        // A null stored value leaves cachedValue null, so the preferences are read again on the
        // next call.
        if (cachedValue == null) {
            if (platformName == null) {
                try {
                    // Catching Throwable means any loading failure, not only a missing class,
                    // selects the second platform name.
                    Class.forName(decode('\0', 0, 25).intern());
                    platformName = decode('\u5a8c', 25, 4).intern();
                } catch (Throwable e) {
                    platformName = decode('\u3046', 29, 5).intern();
                }
            }

            // The comparison decodes the same slice as the success branch, so preferences are read
            // only when the class loaded.
            if (platformName.equals(decode('\u5a8c', 25, 4).intern())) {
                SharedPreferences preferences = context.getSharedPreferences(decode('\0', 34, 8).intern(), Context.MODE_PRIVATE);
                cachedValue = preferences.getString(decode('\0', 42, 4).intern(), null);
            }
        }

        return cachedValue;
    }

    // Decodes a string from the encoded character table
    private static String decode(char mask, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }

    static void initDecodeTable() {
        encodedChars = new char[]{};
        decodeKey = -5284062674945614975L;
    }
}
