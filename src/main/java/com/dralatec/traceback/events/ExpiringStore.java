package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExpiringStore {
  /**
   * Entry lifetime: 30 days is 2,592,000,000 ms, added to the receipt time to get the stored
   * expiry.
   */
  static final long ttlMillis = TimeUnit.DAYS.toMillis(30);

  private static final char[] cipherChars = new char[]{};
  private static final long seed = 7658763134548723441L;

  // Keys for the block-encoded strings used by the update and load callbacks
  private static final int[] updateCipherKey = {};
  private static final int[] loadCipherKey = {};

  /**
   * Rebuilds a string from a slice of cipherChars, XOR-ing each char with i times seed and the
   * given char, so the same offset always yields the same string.
   */
  private static String deobfuscate(int offset, int length, final char xor) {
    char[] v = new char[length];
    for (int i = 0; i < length; i++) {
      long mixed = (long) (i * seed) ^ (long) xor;
      v[i] = (char) ((long) cipherChars[offset + i] ^ mixed);
    }
    return new String(v);
  }

  /**
   * Each int carries two chars, high 16 bits then low 16 bits. Pairs of ints form a four-char
   * block for CharBlockCipher, and the output is cut to length.
   */
  private static String deobfuscate(int[] blocks, int length, int[] keySource) {
    char[] block = new char[4];
    char[] out = new char[blocks.length << 1];
    // process is given a clone, so the static key array itself is never passed to it.
    int[] key = keySource.clone();
    for (int i = 0; i < blocks.length; i += 2) {
      block[0] = (char) (blocks[i] >> 16);
      block[1] = (char) blocks[i];
      block[2] = (char) (blocks[i + 1] >> 16);
      block[3] = (char) blocks[i + 1];
      CharBlockCipher.process(block, key, false);
      int j = i << 1;
      out[j] = block[0];
      out[j + 1] = block[1];
      out[j + 2] = block[2];
      out[j + 3] = block[3];
    }
    return new String(out, 0, length);
  }

  PackageHelper packageHelper;
  CachedKeyValueStore cache;

  public ExpiringStore(Context context) {
    packageHelper = new PackageHelper(context);
    cache = new CachedKeyValueStore(
        context,
        deobfuscate(0, 30, '\0').intern(),
        deobfuscate(30, 29, '\u57f5').intern());
  }

  public PackageHelper getPackageHelper() {
    return packageHelper;
  }

  /**
   * Works on a copy of entry, so the caller's object is not changed by the fields added here.
   */
  public void saveEntry(String intentId, long receivedAt, JSONObject entry) {
    entry = JsonUtils.copyJson(entry, true);
    try {
      // The stored expiry is receivedAt plus ttlMillis; loadAll subtracts ttlMillis again to
      // recover receivedAt.
      entry.put(deobfuscate(59, 9, '\u649a').intern(), receivedAt + ttlMillis);
      entry.put(deobfuscate(68, 3, '\u1117').intern(), receivedAt);
      entry.put(deobfuscate(71, 4, '\u7035').intern(), false);
    } catch (JSONException e) {
      LogUtils.LogError(deobfuscate(75, 24, '\uba66').intern(), deobfuscate(99, 38, '\ub53c').intern()
          + e.getLocalizedMessage());
    }
    // The key is the same prefix that keyFor builds, followed by the intent id.
    cache.putValue(deobfuscate(188, 19, '\u2f3b').intern() + intentId, entry.toString());
  }

  public void loadAll(final DataCallback callback) {
    String whichResolved = deobfuscate(137, 1, '\0').intern();
    cache.queryEntriesAsync(deobfuscate(188, 19, '\u2f3b').intern() + whichResolved, new CachedKeyValueStore.MapCallback() {
      @Override
      public void onEntries(final HashMap<String, String> entries) {
        final HashMap<String, JSONObject> results = new HashMap<String, JSONObject>();
        List<String> keys = new ArrayList<String>();
        for (Iterator<String> i = entries.keySet().iterator(); i.hasNext(); ) {
          // Strips the prefix so PackageHelper sees bare ids.
          keys.add(i.next().substring(deobfuscate(188, 19, '\u2f3b').intern().length()));
        }
        packageHelper.fetchPackageNames(keys, new PackageHelper.PackageNamesCallback() {
          @Override
          public void onPackageNamesFiltered(List<String> packageNames) {
            for (String pkg : packageNames) {
              // Looks the value up again by keyFor, so a returned package name must equal a stored
              // id.
              String value = entries.get(keyFor(pkg));
              long firstInstallTime = getPackageHelper().getFirstInstallTime(pkg);
              try {
                JSONObject json = new JSONObject(value);
                if (firstInstallTime > 0) {
                  // Elapsed time is install time minus receipt time. With receipt 1000 and install
                  // 5000, the stored expiry is 1000 + ttlMillis and the result is 4000.
                  json.put(deobfuscate(new int[]{}, 14, loadCipherKey).intern(),
                      firstInstallTime - (json.getLong(deobfuscate(new int[]{}, 9, loadCipherKey).intern()) - ttlMillis));
                } else {
                  // With no install time above zero, the current time stands in, giving the time
                  // since receipt.
                  json.put(deobfuscate(new int[]{}, 15, loadCipherKey).intern(),
                      System.currentTimeMillis() - (json.getLong(deobfuscate(new int[]{}, 9, loadCipherKey).intern()) - ttlMillis));
                }
                json.put(deobfuscate(new int[]{}, 3, loadCipherKey).intern(), getPackageHelper().getFirstInstallTime(pkg));
                results.put(pkg, json);
              } catch (JSONException e) {
                LogUtils.LogError(deobfuscate(new int[]{}, 24, loadCipherKey).intern(),
                    deobfuscate(new int[]{}, 49, loadCipherKey).intern() + e.getLocalizedMessage());
              }
              // Removal happens even when parsing failed, so a matched entry is consumed once.
              cache.removeValueAsync(keyFor(pkg));
            }
            // Scans all fetched entries, including matched ones already queued for removal.
            List<String> expired = collectExpired(entries);
            for (Iterator<String> i = expired.iterator(); i.hasNext(); ) {
              cache.removeValueAsync(i.next());
            }
            callback.onLoaded(results);
          }
        });
      }
    });
  }

  static List<String> collectExpired(Map<String, String> map) {
    List<String> expired = new ArrayList<String>();
    for (Iterator<String> e = map.keySet().iterator(); e.hasNext(); ) {
      String key = e.next();
      try {
        JSONObject json = new JSONObject(map.get(key));
        // optLong yields 0 when the field is absent, so such entries count as expired. Entries
        // that fail to parse are only logged and stay stored.
        if (System.currentTimeMillis() > json.optLong(deobfuscate(59, 9, '\u649a').intern())) {
          expired.add(key);
        }
      } catch (JSONException je) {
        LogUtils.LogError(deobfuscate(75, 24, '\uba66').intern(), deobfuscate(138, 50, '\0').intern() + je.getLocalizedMessage());
      }
    }
    return expired;
  }

  public void updateEntry(final String intentId, final long firstInstallTime) {
    String key = deobfuscate(188, 19, '\u2f3b').intern() + intentId;
    cache.getValueAsync(key, new CachedKeyValueStore.StringCallback() {
      @Override
      public void onValue(String value) {
        // A missing entry is ignored; nothing is created.
        if (value != null) {
          try {
            JSONObject json = new JSONObject(value);
            // Records the install time and drops the flag that saveEntry set to false.
            json.put(deobfuscate(new int[]{347156209, 149385332}, 3, updateCipherKey).intern(), firstInstallTime);
            json.remove(deobfuscate(new int[]{68061626, 1827243531}, 4, updateCipherKey).intern());
            cache.putValueAsync(key, json.toString());
          } catch (JSONException e) {
            // malformed entries are left unchanged
          }
        }
      }
    });
  }

  public static String keyFor(String intentId) {
    return deobfuscate(188, 19, '\u2f3b').intern() + intentId;
  }

  /**
   * Callback for loading entries from store. Results are mapped by the entries' packageName.
   */
  public interface DataCallback {
    void onLoaded(Map<String, JSONObject> entries);
  }
}
