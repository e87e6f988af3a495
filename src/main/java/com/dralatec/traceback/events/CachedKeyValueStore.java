package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.dralatec.keeva.Keeva;
import com.dralatec.keeva.KeevaConfig;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;

public final class CachedKeyValueStore {
    private static Handler workerHandler = null;

    /**
     * Returns the shared worker handler, starting its thread on first use.
     */
    public static synchronized Handler getHandler() {
        if (workerHandler == null) {
            HandlerThread thread = new HandlerThread(unscramble("").intern());
            thread.start();
            workerHandler = new Handler(thread.getLooper());
        }

        return workerHandler;
    }

    public interface DoneCallback {
        /**
         * Triggers upon completion.
         */
        void onDone();
    }

    public interface StringCallback {
        /**
         * Receives the found value.
         *
         * @param value found value.
         */
        void onValue(String value);
    }

    public interface BoolCallback {
        /**
         * Receives the result.
         *
         * @param value the result.
         */
        void onResult(boolean value);
    }

    public interface MapCallback {
        /**
         * Receives the found entries.
         *
         * @param entries found entries.
         */
        void onEntries(HashMap<String, String> entries);
    }

    private Keeva store;

    public CachedKeyValueStore(Context context, String database, String password) {
        KeevaConfig.logDebug |= LogUtils.logDebug;
        this.store = new Keeva(context, database, password);
    }

    /**
     * Synchronously counts entries corresponding to the given query.
     *
     * @param query the query.
     */
    public final int countEntries(final String query) {
        return this.store.countForNonEncryptedQuery(query);
    }

    /**
     * Synchronously queries entries corresponding to the given query.
     *
     * @param query the query.
     */
    public final HashMap<String, String> queryEntries(final String query) {
        return this.store.getForNonEncryptedQuery(query);
    }

    /**
     * Asynchronously queries entries corresponding to the given query.
     *
     * @param query    the query.
     * @param callback invoked upon completion.
     */
    public final void queryEntriesAsync(final String query, final MapCallback callback) {
        getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                final HashMap<String, String> entries = queryEntries(query);
                TaskRunner.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onEntries(entries);
                    }
                });
            }
        });
    }

    /**
     * Synchronously queries limited entries corresponding to the given query.
     *
     * @param query the query.
     * @param limit limit on the number of entries.
     */
    public final HashMap<String, String> queryEntriesLimited(final String query, final int limit) {
        return this.store.getForNonEncryptedQuery(query, limit);
    }

    /**
     * Synchronously get value for given key.
     *
     * @param key a key to get the value for.
     */
    public final String getValue(String key) {
        return this.store.getForNonEncryptedKey(key);
    }

    /**
     * Asynchronously get value for given key.
     *
     * @param key      a key to get the value for.
     * @param callback invoked upon completion.
     */
    public final void getValueAsync(final String key, final StringCallback callback) {
        getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                final String value = getValue(key);
                TaskRunner.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onValue(value);
                    }
                });
            }
        });
    }

    /**
     * Synchronously remove value for given key.
     *
     * @param key a key to remove the value for.
     */
    public final void removeValue(String key) {
        this.store.removeForNonEncryptedKey(key);
    }

    /**
     * Asynchronously removes value for given key.
     *
     * @param key a key to remove the value for.
     */
    public final void removeValueAsync(final String key) {
        getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                removeValue(key);
            }
        });
    }

    /**
     * Synchronously put value for given key.
     *
     * @param key   the key for which to store the value.
     * @param value the value to store.
     */
    public final void putValue(String key, String value) {
        this.store.putForNonEncryptedKey(key, value);
    }

    /**
     * Asynchronously store value for given key.
     *
     * @param key   the key for which to store the value.
     * @param value the value to store.
     */
    public final void putValueAsync(final String key, final String value) {
        getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                putValue(key, value);
            }
        });
    }

    /**
     * Synchronously store value for given tracking key, and timestamp for staleness.
     *
     * @param key   the key for which to store the value.
     * @param value the value to store.
     */
    public final void putValueWithTime(final String key, final String value) {
        this.putValue(key, value);
        String timeKey = key + unscramble("").intern();
        String timeValue = Long.toString(Clock.now());
        this.putValue(timeKey, timeValue);
    }

    /**
     * Asynchronously store value for given tracking key, and timestamp for staleness.
     *
     * @param key   the key for which to store the value.
     * @param value the value to store.
     */
    public final void putValueWithTimeAsync(final String key, final String value) {
        getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                putValueWithTime(key, value);
            }
        });
    }

    /**
     * Synchronously checks if for given key's value is stale, according to configured timestamp.
     *
     * @param key        the key for what we check staleness.
     * @param expiryMSec milliseconds until it's considered stale.
     */
    public final boolean isStale(String key, long expiryMSec) {
        String timeKey = key + unscramble("").intern();
        String timeValue = this.getValue(timeKey);
        boolean stale = true;
        if (timeValue != null) {
            long delta = Clock.now() - Long.parseLong(timeValue);
            stale = delta >= expiryMSec;
        }
        return stale;
    }

    /**
     * Asynchronously checks if for given key's value is stale, according to configured timestamp.
     *
     * @param key        the key for what we check staleness.
     * @param expiryMSec milliseconds until it's considered stale.
     * @param callback   invoked upon completion.
     */
    public final void isStaleAsync(final String key, final long expiryMSec, final BoolCallback callback) {
        getHandler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                final boolean stale = isStale(key, expiryMSec);
                TaskRunner.runOnMainThread(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        callback.onResult(stale);
                    }
                });
            }
        });
    }

    private static long mixKey = 538462985283463174L;

    // Decodes an obfuscated string literal; the first four chars are the key.
    private static String unscramble(String messedString) {
        char[] ca = null != messedString ? messedString
                .toCharArray() : null;

        ca = ArrayScrambler.scramble(mixKey, ca);

        for (int i = 0x4; i < ca.length; ++i) {
            ca[i] = (char) ((int) ca[i] ^ ca[i % 0x4] ^ mixKey * (i - 0x4));
        }

        return new String(ca, 0x4, ca.length - 0x4);
    }
}
