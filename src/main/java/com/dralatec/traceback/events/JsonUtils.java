/*
 * Static helpers for org.json data: deep copies, shallow merges, list and map conversion, in-place
 * string truncation, stats objects, regex matching and key lookup. Truncation is recursive:
 * truncateStrings walks object keys, truncateValue dispatches by value type, and truncateArray
 * walks arrays, each handing nested containers back to the others. Fixed keys and log texts are
 * produced at run time by decodeText. Most methods also advance two shared static counters as they
 * run.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
  /**
   * keySeed, keyMixA and keyMixChar are XORed into every char that decodeText outputs; the (int)
   * cast keeps only the low 32 bits of keySeed.
   */
  private static int keyMixA;
  private static char keyMixChar;
  private static long keySeed;
  // Rolling counters; their parity picks paths that deliberately fail.
  private static int rotationBase;
  /**
   * Both counters start at 0 and 1, and every update reduces the new value modulo 128, so each
   * stays in 0..127.
   */
  private static int rotationIndex;

  static {
    keySeed = 2663299876354237515L;
    keyMixChar = (char) 0;
    keyMixA = 0;
    rotationIndex = 1;
    rotationBase = 0;
  }

  /**
   * Delegates with removeKey false, so the copy keeps every key of the source.
   */
  public static JSONObject copyJson(JSONObject json) {
    int i = rotationBase + 27;
    rotationIndex = i % 128;
    JSONObject copyJson = copyJson(json, false);
    int i2 = rotationIndex + 77;
    rotationBase = i2 % 128;
    return copyJson;
  }

  /**
   * A null source, or one whose text fails to parse back, yields a new empty object rather than
   * null, so callers never receive null.
   */
  public static JSONObject copyJson(JSONObject json, boolean removeKey) {
    int i = rotationIndex + 5;
    rotationBase = i % 128;
    boolean z = false;
    if (i % 2 != 0) {
      z = true;
    }
    if (z) {
      Object obj = null;
      obj.hashCode();
    }
    if (json != null) {
      try {
        // Serializing and re-parsing builds new nested objects and arrays, so later changes to the
        // clone never reach the source.
        JSONObject clone = new JSONObject(json.toString());
        if (removeKey) {
          // Only the copy loses this key; the source object is left as it was.
          clone.remove(StringConstants.decodedText49);
          int i2 = rotationIndex + 87;
          rotationBase = i2 % 128;
        }
        int i4 = rotationBase + 3;
        rotationIndex = i4 % 128;
        return clone;
      } catch (JSONException unused) {
      }
    }
    // This point is reached both for a null source and for a JSONException during the copy.
    int i3 = rotationBase + 23;
    rotationIndex = i3 % 128;
    return new JSONObject();
  }

  /**
   * The merge is shallow and mutates original, which is returned: for example {a:1,b:2} merged
   * with {b:3,c:4} becomes {a:1,b:3,c:4}.
   */
  public static JSONObject mergeJson(JSONObject original, JSONObject newJson) {
    int i = rotationBase + 103;
    rotationIndex = i % 128;
    JSONObject mergeJsonInto = mergeJsonInto(original, newJson, false);
    int i2 = rotationIndex + 15;
    rotationBase = i2 % 128;
    if ((i2 % 2 != 0 ? 'N' : 31) != 31) {
      Object[] obj2 = null;
      int length2 = obj2.length;
    }
    return mergeJsonInto;
  }

  /**
   * Each top-level key of update is put into original, overwriting any existing value. Nested
   * values are shared by reference and are not merged recursively. A null update leaves original
   * untouched. Original must be non-null whenever update has keys.
   */
  public static JSONObject mergeJsonInto(JSONObject original, JSONObject update, boolean removeKey) {
    if (update != null) {
      int i = rotationIndex + 1;
      rotationBase = i % 128;
      int i2 = i % 2;
      Iterator<String> keys;
      if (i2 == 0) {
        keys = update.keys();
      } else {
        Iterator<String> keys2 = update.keys();
        Object obj = null;
        obj.hashCode();
        keys = keys2;
      }
      while ((keys.hasNext() ? '!' : '$') == '!') {
        String key = keys.next();
        try {
          original.put(key, update.get(key));
        } catch (JSONException e) {
          // A key whose put fails is logged and skipped, and the remaining keys are still merged.
          LogUtils.LogError(decodeText(0, "", "", "", '\uBD1D').intern(), decodeText(-724416488, "", "", "", '\u209F').intern(), e);
        }
      }
      // The removal runs after the merge, so the key is dropped even when update supplied it.
      if (removeKey) {
        int i3 = rotationBase + 39;
        rotationIndex = i3 % 128;
        if (i3 % 2 == 0) {
          original.remove(StringConstants.decodedText49);
          Object[] obj2 = null;
          int length2 = obj2.length;
        } else {
          original.remove(StringConstants.decodedText49);
        }
      }
    }
    int i4 = rotationBase + 53;
    rotationIndex = i4 % 128;
    if ((i4 % 2 == 0 ? (char) 'I' : '_') != 'I') {
      return original;
    }
    Object[] obj3 = null;
    int length3 = obj3.length;
    return original;
  }

  /**
   * The cast to T is unchecked, so a wrong T surfaces later as a ClassCastException in the caller.
   * A null array yields an empty list, and entries for which opt returns null are skipped. For
   * example, [1,"x"] becomes a list holding 1 and "x".
   */
  public static <T> List<T> toList(JSONArray array) {
    List<T> arrayList = new ArrayList<>();
    if (array == null) {
      return arrayList;
    }
    for (int i = 0; i < array.length(); i++) {
      Object opt = array.opt(i);
      if (opt != null) {
        int i2 = rotationBase + 45;
        rotationIndex = i2 % 128;
        arrayList.add((T) opt);
        int i3 = rotationIndex + 55;
        rotationBase = i3 % 128;
      }
    }
    return arrayList;
  }

  /**
   * The default is returned when the key is absent or not an array. Otherwise the elements go
   * through toList unchecked, so they need not be strings. json must be non-null.
   */
  public static List<String> getStringList(JSONObject json, String key, List<String> defaultValue) {
    int i = rotationBase + 83;
    rotationIndex = i % 128;
    int i2 = i % 2;
    JSONArray optJSONArray;
    if (i2 == 0) {
      optJSONArray = json.optJSONArray(key);
      Object[] obj = null;
      int length = obj.length;
      if (optJSONArray == null) {
        return defaultValue;
      }
    } else {
      optJSONArray = json.optJSONArray(key);
      if ((optJSONArray == null ? (char) 30 : 'Q') != 'Q') {
        return defaultValue;
      }
    }
    if ((optJSONArray == null ? '\'' : '?') == '?') {
      return toList(optJSONArray);
    }
    int i5 = rotationBase + 107;
    rotationIndex = i5 % 128;
    if ((i5 % 2 != 0 ? ',' : 26) != 26) {
      return null;
    }
    int i6 = 27 / 0;
    return null;
  }

  /**
   * Modifies json in place, recursing through nested objects and arrays. Strings longer than
   * maxLength are cut and rewritten. Non-string scalars are left alone because truncateValue
   * returns null for them.
   */
  public static void truncateStrings(JSONObject json, int maxLength) {
    int i = rotationIndex + 29;
    rotationBase = i % 128;
    int i2 = i % 2;
    try {
      JSONArray names;
      if (i2 == 0) {
        names = json.names();
      } else {
        names = json.names();
        Object[] obj = null;
        int length = obj.length;
      }
      if (names != null) {
        for (int i3 = 0; i3 < names.length(); i3++) {
          String optString = names.optString(i3);
          // Nested containers are truncated inside truncateValue and return null, so no put
          // follows for them.
          String truncateValue = truncateValue(json.opt(optString), maxLength);
          if (truncateValue != null) {
            int i4 = rotationBase + 5;
            rotationIndex = i4 % 128;
            if (i4 % 2 == 0) {
              int i5 = 21 / 0;
            }
            // Putting null removes the key, so empty strings are dropped.
            if (truncateValue.equals("")) {
              truncateValue = null;
            }
            json.put(optString, truncateValue);
          }
        }
      }
    } catch (JSONException e) {
      // A JSONException stops the walk, leaving keys processed so far changed and later keys
      // untouched.
      LogUtils.LogError(decodeText(0, "", "", "", '\uBD1D').intern(), decodeText(996873046, "", "", "", (char) 0).intern(), e);
      return;
    }
    int i4 = rotationIndex + 121;
    rotationBase = i4 % 128;
    if (!(i4 % 2 == 0)) {
      Object obj2 = null;
      obj2.hashCode();
    }
  }

  /**
   * Performs the same pass by index. Unlike the object path, an empty string is stored back as is
   * rather than removed. A JSONException propagates to the caller.
   */
  private static void truncateArray(JSONArray json, int maxLength) throws JSONException {
    int i2 = rotationBase + 17;
    rotationIndex = i2 % 128;
    for (int i3 = 0; i3 < json.length(); i3++) {
      int i4 = rotationBase + 35;
      rotationIndex = i4 % 128;
      String truncateValue = truncateValue(json.opt(i3), maxLength);
      if (i4 % 2 == 0) {
        int i5 = 99 / 0;
      }
      if (truncateValue != null) {
        json.put(i3, truncateValue);
      }
    }
  }

  /**
   * Returns null when there is nothing to write back, which covers containers truncated in place
   * and non-string scalars. Otherwise it returns the string to store. maxLength must not be
   * negative, or substring throws.
   */
  private static String truncateValue(Object value, int maxLength) throws JSONException {
    if (value instanceof JSONObject) {
      truncateStrings((JSONObject) value, maxLength);
    } else if (value instanceof JSONArray) {
      int i = rotationIndex + 47;
      rotationBase = i % 128;
      int i2 = i % 2;
      JSONArray jSONArray = (JSONArray) value;
      if (i2 != 0) {
        truncateArray(jSONArray, maxLength);
        Object[] obj = null;
        int length = obj.length;
      } else {
        truncateArray(jSONArray, maxLength);
      }
    } else if ((value instanceof String ? (char) 17 : ',') == 17) {
      int i3 = rotationBase + 105;
      rotationIndex = i3 % 128;
      String str = (String) value;
      // For example, with maxLength 5, "abcdefgh" becomes "abcde" plus the decoded suffix, and
      // "abc" is returned unchanged.
      if (str.length() > maxLength) {
        return new StringBuilder().append(str.substring(0, maxLength)).append(decodeText(0, "", "", "", '\uFB83').intern()).toString();
      }
      int i5 = rotationIndex + 51;
      rotationBase = i5 % 128;
      return str;
    }
    return null;
  }

  /**
   * json must be non-null. If getString fails for any key, the method returns null instead of a
   * partial map.
   */
  public static Map<String, String> toStringMap(JSONObject json) {
    Map<String, String> hashMap = new HashMap<>();
    try {
      Iterator<String> keys = json.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        hashMap.put(key, json.getString(key));
      }
    } catch (JSONException unused) {
      return null;
    }
    int i = rotationIndex + 87;
    rotationBase = i % 128;
    int i3 = rotationBase + 27;
    rotationIndex = i3 % 128;
    if (i3 % 2 != 0) {
      return hashMap;
    }
    Object obj = null;
    obj.hashCode();
    return hashMap;
  }

  /**
   * The four fixed keys hold the real values only when startTime is above -1. For example,
   * startTime 0 stores the arguments, while startTime -1 sets all four keys to -1, whatever the
   * other arguments are.
   */
  public static JSONObject createStatsJson(int offsetX, int offsetY, long startTime, long endTime) {
    JSONObject stats = new JSONObject();
    if (startTime > -1) {
      int i = rotationIndex + 101;
      rotationBase = i % 128;
      try {
        stats.put(decodeText(-465104307, "", "", "", '\u512C').intern(), offsetX);
        stats.put(decodeText(-1938079339, "", "", "", '\uA0C6').intern(), offsetY);
        stats.put(decodeText(1120144263, "", "", "", '\u8724').intern(), startTime);
        stats.put(decodeText(-1344523803, "", "", "", '\u8D8A').intern(), endTime);
        int i3 = rotationBase + 99;
        rotationIndex = i3 % 128;
        return stats;
      } catch (JSONException e) {
        LogUtils.LogError(decodeText(0, "", "", "", '\uBD1D').intern(), decodeText(-242473692, "", "", "", '\u3A9E').intern(), e);
        return stats;
      }
    }
    try {
      stats.put(decodeText(-465104307, "", "", "", '\u512C').intern(), -1);
      stats.put(decodeText(-1938079339, "", "", "", '\uA0C6').intern(), -1);
      stats.put(decodeText(1120144263, "", "", "", '\u8724').intern(), -1);
      stats.put(decodeText(-1344523803, "", "", "", '\u8D8A').intern(), -1);
    } catch (JSONException e2) {
      LogUtils.LogError(decodeText(0, "", "", "", '\uBD1D').intern(), decodeText(-242473692, "", "", "", '\u3A9E').intern(), e2);
    }
    return stats;
  }

  /**
   * Each entry is a Java regex that must match the whole string, since String.matches is anchored.
   * For example, "abc" against ["a","a.*"] fails the first and matches the second. A null target
   * or pattern array gives false, and an invalid regex throws PatternSyntaxException.
   */
  public static boolean matchesAnyPattern(String targetString, JSONArray patterns) {
    if (targetString != null) {
      int i = rotationIndex + 77;
      rotationBase = i % 128;
      if (patterns != null) {
        for (int i3 = 0; i3 < patterns.length(); i3++) {
          int i4 = rotationBase + 67;
          rotationIndex = i4 % 128;
          if (targetString.matches(patterns.optString(i3))) {
            return true;
          }
        }
      }
    }
    int i5 = rotationIndex + 63;
    rotationBase = i5 % 128;
    return false;
  }

  /**
   * Returns the first entry, in array order, that is a key of actual. For example, with actual
   * {b:1,c:2} and ["a","c","b"] the result is "c". It returns null when either argument is null or
   * nothing matches.
   */
  public static String findFirstKey(JSONObject actual, JSONArray expectedKeys) {
    int i = rotationIndex + 111;
    rotationBase = i % 128;
    if (actual != null && expectedKeys != null) {
      int i2 = rotationIndex + 91;
      rotationBase = i2 % 128;
      for (int i3 = 0; i3 < expectedKeys.length(); i3++) {
        String optString = expectedKeys.optString(i3);
        if (actual.has(optString)) {
          return optString;
        }
      }
    }
    int i5 = rotationIndex + 67;
    rotationBase = i5 % 128;
    if ((i5 % 2 == 0 ? (char) 27 : ';') != 27) {
      return null;
    }
    return null;
  }

  // XOR-decodes cipherText with a keystream mixed from salt and key.
  private static String decodeText(int version, String key, String cipherText, String salt, char variant) {
    int i1 = rotationBase + 67;
    rotationIndex = i1 % 128;
    char[] saltChars = salt != null ? salt.toCharArray() : null;
    char[] cipherChars = null;
    if (cipherText != null) {
      cipherChars = cipherText.toCharArray();
      int i4 = rotationIndex + 21;
      rotationBase = i4 % 128;
    }
    char[] keyChars = null;
    if (key != null) {
      int i5 = rotationBase + 107;
      rotationIndex = i5 % 128;
      keyChars = key.toCharArray();
    }
    char[] clonedA = saltChars.clone();
    char[] clonedB = keyChars.clone();
    // Applying variant to the first salt char and version to the third key char means one
    // ciphertext decodes differently for each variant and version pair.
    clonedA[0] = (char) (clonedA[0] ^ variant);
    clonedB[2] = (char) (clonedB[2] + version);
    char[] output = new char[cipherChars.length];
    for (int i = 0; i < cipherChars.length; i++) {
      // CharMixer.mixStep advances both state arrays before each output char. The char then reads
      // salt state index (i+3)%4, so i=0 uses index 3 and i=1 uses index 0.
      CharMixer.mixStep(clonedA, clonedB, i);
      output[i] = (char) (clonedA[(i + 3) % 4] ^ cipherChars[i] ^ (int) keySeed ^ keyMixA ^ keyMixChar);
    }
    return new String(output);
  }
}
