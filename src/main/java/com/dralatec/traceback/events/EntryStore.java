package com.dralatec.traceback.events;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a time for each entry in the app's preferences.
 */
final class EntryStore {
    private final SharedPreferences preferences;

    EntryStore(Context context) {
        preferences = context.getSharedPreferences("traceback_entries", Context.MODE_PRIVATE);
    }

    void updateEntry(String key, long time) {
        preferences.edit().putLong(key, time).apply();
    }
}
