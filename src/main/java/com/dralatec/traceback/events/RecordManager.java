/*
 * Keeps TraceMessage records as JSON strings in a CachedKeyValueStore, each under the key prefix
 * plus the message's request id. Every operation is posted to the store's handler. Fetch and count
 * go through FetchRecordsTask and CountRecordsTask, and results or completion callbacks are handed
 * back to the main thread through TaskRunner. saving checks the stored count against a fixed limit
 * first.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecordManager {
    /**
     * Included in log tags so messages can be told apart per manager.
     */
    String tag = "";
    /**
     * Prepended to every key this manager writes, deletes or queries, which keeps its records
     * apart from other data in the store.
     */
    String prefix = "";
    CachedKeyValueStore store;
    /**
     * Set to 10000 by the constructor; saveRecord writes only while the stored count is below it.
     */
    private int limit = 0;
    private boolean ready = false;
   private static char[] alphabet = new char[0];
   static int tickA = 0;
   static int tickB = 1;

    public static TraceMessage parseRecord(JSONObject json) {
        // Builds the message straight from the given JSON; no store access is involved.
        TraceMessage message = new TraceMessage(json);
        tickA = (tickB + 45) % 128;
        if (tickA % 2 == 0) {
            return message;
        }
        int length = ((Object[]) null).length;
        return message;
    }

    public interface RecordsCallback {
        void onRecords(List<TraceMessage> records);
    }

    public interface CountCallback {
        void onCount(int count);
    }

    /**
     * The public constructor delegates to the private one, whose extra byte argument is unused and
     * only sets the fields.
     */
    public RecordManager(String tag, String prefix, CachedKeyValueStore store) {
        this(tag, prefix, store, (byte) 0);
    }

    private RecordManager(String tag, String prefix, CachedKeyValueStore store, byte b) {
        this.prefix = prefix;
        this.limit = 10000;
        this.tag = tag;
        this.store = store;
    }

    public final void fetchRecords(int limit, RecordsCallback callback) {
        // Loading happens on the store's handler thread; the callback later gets the records, or
        // an empty list on failure, on the main thread.
        CachedKeyValueStore.getHandler().post(new FetchRecordsTask(this, limit, callback));
        tickA = (tickB + 17) % 128;
        int i2 = tickA % 2;
    }

    public final void countRecords(CountCallback countCallback) {
        // Counting runs on the store's handler; the count reaches countCallback on the main
        // thread.
        CachedKeyValueStore.getHandler().post(new CountRecordsTask(this, countCallback));
        tickB = (tickA + 25) % 128;
        int i = tickB % 2;
    }

    public final void saveRecord(TraceMessage message, Runnable callback) {
        final RecordManager manager = this;
        // Runs on the store's handler, after any tasks already posted there, so it follows earlier
        // saves and deletes in order.
        CachedKeyValueStore.getHandler().post(new SafeRunnable() {
            private static int tickB = 1;
            private static long seedLong = 2559561253552866215L;
            private static int opIndex;

            @Override
            public final void safeRun() {
                // New records are only stored while the stored count is below the limit.
                if ((manager.store.countEntries(manager.prefix + decodeText("").intern())
                        < manager.limit ? 'c' : ')') != ')') {
                    // The key is prefix plus request id, so saving two messages with the same
                    // request id targets the same key.
                    String key = manager.prefix + message.getRequestId();
                    // An empty key is logged and the save stops before the callback, so callback
                    // does not run in this case.
                    if ((TextUtils.isEmpty(key) ? '\\' : ';') != ';') {
                        LogUtils.LogError(decodeString(true, new int[]{}, "").intern() + manager.tag + decodeString(true, new int[]{}, null).intern(), decodeText("").intern());
                        return;
                    }
                    String json;
                    try {
                        json = message.toJson().toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    tickB = (opIndex + 5) % 128;
                    if (tickB % 2 == 0) {
                        LogUtils.LogDebug(decodeString(true, new int[]{}, "").intern() + manager.tag + decodeString(true, new int[]{}, null).intern(), decodeText("").intern(), json);
                        manager.store.putValue(key, json);
                        int length = ((Object[]) null).length;
                    } else {
                        LogUtils.LogDebug(decodeString(true, new int[]{}, "").intern() + manager.tag + decodeString(true, new int[]{}, null).intern(), decodeText("").intern(), json);
                        manager.store.putValue(key, json);
                    }
                }
                // Reached both after a write and when the limit blocked the save, so a dropped
                // record still runs callback. Null callbacks are allowed.
                if (callback != null) {
                    opIndex = (tickB + 71) % 128;
                    int i = opIndex % 2;
                    TaskRunner.runOnMainThread(callback);
                }
                tickB = (opIndex + 57) % 128;
                int i2 = tickB % 2;
            }

            private static String decodeText(String input) {
                Object data = input;
                tickB = (opIndex + 81) % 128;
                int secW = tickB % 2 == 0 ? 'W' : 'N';
                if (secW != 'W') {
                    if (input != null) {
                        opIndex = (tickB + 61) % 128;
                        int i8 = opIndex % 2;
                        data = input.toCharArray();
                    }
                } else {
                    int trap = 26 / 0;
                    secW = (input != null ? 26 : '\n');
                    if (secW != '\n') {
                        opIndex = (tickB + 61) % 128;
                        int i8 = opIndex % 2;
                        data = input.toCharArray();
                    }
                }
                // Scrambles the chars with seedLong, then XORs each char from index 4 onward with
                // one of the first four chars (index i % 4) and with (i - 4) * seedLong. The
                // result skips those four leading chars.
                char[] raw = ArrayScrambler.scramble(seedLong, (char[]) data);
                for (int i = 4; i < raw.length; i++) {
                    raw[i] = (char) (raw[i] ^ raw[i % 4] ^ (i - 4) * seedLong);
                }
                return new String(raw, 4, raw.length - 4);
            }
        });
        tickB = (tickA + 17) % 128;
        int i3 = tickB % 2;
    }

    public final void deleteRecord(final TraceMessage message) {
        final RecordManager manager = this;
        CachedKeyValueStore.getHandler().post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                // Uses the same key form as saveRecord, so a record is removed by the request id
                // it was saved under.
                manager.store.removeValue(manager.prefix + message.getRequestId());
            }
        });
        tickB = (tickA + 25) % 128;
        int i = tickB % 2;
    }

   /**
    * Builds text from a slice of alphabet: keys[1] chars starting at keys[0]. If s is non-null,
    * its bytes feed one bit per char, and each output char is twice the source char plus that bit,
    * minus the previous output char. Then keys[3] rotates left, reverse flips the order and
    * keys[2] is subtracted from every char.
    */
   static String decodeString(boolean reverse, int[] keys, String s) {
        try {
            byte fromByte;
            byte[] bytes = s != null
                    ? s.getBytes("")
                    : null;
            int off = keys[0];
            char[] value = new char[keys[1]];
            System.arraycopy(alphabet, off, value, 0, value.length);
            if (bytes != null) {
                char[] vec = new char[value.length];
                char current = (char) 0;
                for (int i0 = 0; i0 < value.length; i0++) {
                        if (bytes[i0] != ((byte) 1)) {
                            fromByte = (byte) 0;
                        } else {
                            fromByte = (byte) 1;
                        }
                    current = (char) ((value[i0] << 1) + fromByte - current);
                    vec[i0] = (char) current;
                }
                tickA = (tickB + 7) % 128;
                int i2 = tickA % 2;
                value = vec;
            }
            // Rotation by keys[3], for example five chars abcde with keys[3] = 2: the first two go
            // to the end and the rest move to the front, giving cdeab.
            if (keys[3] > 0) {
                char[] vec2 = new char[value.length];
                System.arraycopy(value, 0, vec2, 0, vec2.length);
                System.arraycopy(vec2, 0, value, vec2.length - keys[3], keys[3]);
                System.arraycopy(vec2, keys[3], value, 0, vec2.length - keys[3]);
            }
            if ((reverse ? '\'' : ']') != ']') {
                tickA = (tickB + 97) % 128;
                int i4 = tickA % 2;
                char[] vec3 = new char[value.length];
                for (int i5 = 0; i5 < vec3.length; i5++) {
                    vec3[i5] = value[(vec3.length - i5) - 1];
                    tickA = (tickB + 97) % 128;
                    int i6 = tickA % 2;
                }
                value = vec3;
            }
            if (keys[2] > 0) {
                for (int i7 = 0; i7 < value.length; i7++) {
                    value[i7] = (char) (value[i7] - keys[2]);
                }
            }
            return new String(value);
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Casting to the generic type lets the original throwable, checked or not, leave decodeString
     * unwrapped without being declared. The return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
