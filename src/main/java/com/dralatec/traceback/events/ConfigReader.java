/*
 * Builds a TracebackConfig from the JSON payload inherited through PayloadHolder, adding list
 * entries from the owning ConfigStore. The constructor sets that owner, so it must run before
 * buildConfig reads the owner's names and values. buildConfig reads numeric fields with fallbacks
 * and merges owner lists with payload lists. It fills paths from readStringList and takes name and
 * value from one nested object, with two decoded strings as fallbacks. Each field name comes from
 * decodeString over the static table.
 */
package com.dralatec.traceback.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ConfigReader extends PayloadHolder {
    private static char[] decodeTable = {};
    private static long decodeSeed = 2583600304983770979L;
    private final int timeoutMillis;
    private final int defaultCount = 40;
    private final int defaultValue = 9850;
    private final String secondaryKey;
    private final String primaryKey;

    public ConfigReader(ConfigStore owner) {
        this.timeoutMillis = (int) TimeUnit.SECONDS.toMillis(120L);
        // intern makes equal decoded strings share one instance; buildConfig decodes these same
        // slices again for its name and value fallbacks.
        this.primaryKey = decodeString(0, 7, '\u4b6e').intern();
        this.secondaryKey = decodeString(7, 9, '\0').intern();
        this.setOwner(owner);
    }

    // XORs a slice of the static table with the position-dependent seed and the mask.
    private static String decodeString(int offset, int length, char mask) {
        char[] chars = new char[length];
        for (int i = 0; i < length; ++i) {
            // i * decodeSeed is a long, so the XOR runs in 64 bits and the cast keeps the low 16;
            // at i = 0 that term is zero, leaving the table entry XOR the mask.
            chars[i] = (char) (decodeTable[offset + i] ^ i * decodeSeed ^ mask);
        }
        return new String(chars);
    }

    private List<String> readStringList() {
        ArrayList<String> list = new ArrayList<>();
        JSONArray array = this.getData().optJSONArray(decodeString(31, 3, '\u4663').intern());
        // A missing or non-array field yields an empty list, not null.
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); ++i) {
            list.add(array.optString(i));
        }
        return list;
    }

    public final TracebackConfig buildConfig(boolean enabled) {
        TracebackConfig tracebackConfig = new TracebackConfig().setTimeout(this.getData().optInt(decodeString(16, 3, '\0').intern(), this.timeoutMillis)).setLimit(this.getData().optInt(decodeString(19, 3, '\0').intern(), this.defaultCount)).setPort(this.getData().optInt(decodeString(22, 3, '\0').intern(), this.defaultValue)).setDeadline(this.getData().optLong(decodeString(39, 3, '\0').intern(), 0L)).setTimestamp(this.getData().optLong(decodeString(44, 2, '\u0103').intern(), 0L)).setDuration(this.getData().optLong(decodeString(42, 2, '\0').intern(), 0L));
        List<String> list = this.getOwner().getNames();
        // The owner's names come first, and the payload's list is appended to the list that
        // getNames returned.
        list.addAll(JsonUtils.getStringList(this.getData(), decodeString(25, 3, '\0').intern(), new ArrayList<>()));
        TracebackConfig withIncludes = tracebackConfig.setIncludes(list);
        List<String> list2 = this.getOwner().getValues();
        list2.addAll(JsonUtils.getStringList(this.getData(), decodeString(28, 3, '\0').intern(), new ArrayList<>()));
        JSONObject section = this.getData().optJSONObject(decodeString(34, 3, '\0').intern());
        // For both name and value, a missing nested object or inner field falls back to the
        // strings decoded for primaryKey and secondaryKey.
        TracebackConfig withName = withIncludes.setExcludes(list2).setPaths(this.readStringList()).setName(section != null ? section.optString(decodeString(37, 1, '\ua09b').intern(), decodeString(0, 7, '\u4b6e').intern()) : decodeString(0, 7, '\u4b6e').intern());
        JSONObject section2 = this.getData().optJSONObject(decodeString(34, 3, '\0').intern());
        return withName.setValue(section2 == null ? decodeString(7, 9, '\0').intern() : section2.optString(decodeString(38, 1, '\0').intern(), decodeString(7, 9, '\0').intern())).setEnabled(enabled);
    }
}
