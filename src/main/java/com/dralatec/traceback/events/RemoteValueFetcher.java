package com.dralatec.traceback.events;

import android.content.Context;
import android.text.TextUtils;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RemoteValueFetcher {
    CachedKeyValueStore connector;

    private boolean completed = false;
    private List<Runnable> pending = new ArrayList<Runnable>();

    ReportManager store;
    ContentLoader config;
    boolean connected = false;
    boolean ready = false;
    private String endpoint;

    static String sharedKey;

    private static volatile RemoteValueFetcher instance;

    public RemoteValueFetcher(Context context, ReportManager store, ContentLoader config, String endpoint) {
        this.store = store;
        this.connector = new CachedKeyValueStore(context, decodeString('\0', 0, 24).intern(), decodeString('\0', 24, 17).intern());
        this.config = config;
        this.endpoint = endpoint;
        instance = this;
    }

    /**
     * @return the fetcher that the engine created last.
     */
    public static RemoteValueFetcher getInstance(Context context) {
        return instance;
    }

    private synchronized String getEndpoint() {
        return this.endpoint;
    }

    public final void flushPending() {
        List<Runnable> deliveryList;
        synchronized (this) {
            this.completed = true;
            deliveryList = new ArrayList<Runnable>(this.pending);
            this.pending.clear();
        }
        Iterator deliveryIterator = deliveryList.iterator();

        while (deliveryIterator.hasNext()) {
            Runnable delivery = (Runnable) deliveryIterator.next();
            delivery.run();
        }
    }

    public final String requestValue(String name, String value, OnValueReceivedListener listener) {
        return this.buildRequest(name, decodeString('\u0000', 41, 2).intern(), value, decodeString('\u9baa', 43, 6).intern(), listener);
    }

    public final String requestCachedValue(String name, String value, OnValueReceivedListener listener) {
        return this.buildRequest(name, decodeString('\udaa0', 49, 2).intern(), value, decodeString('\u9baa', 43, 6).intern(), listener);
    }

    public final String requestRawValue(String name, String value, OnValueReceivedListener listener) {
        return this.buildRequest(name, decodeString('\u664d', 51, 4).intern(), value, decodeString('\uf9b7', 55, 8).intern(), listener);
    }

    public final ReportManager getCache() {
        return this.store;
    }

    private String buildRequest(String name, String type, String value, String suffix, OnValueReceivedListener listener) {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(value) ? this.loadOrQueue((new StringBuilder(decodeString('\u0000', 63, 9).intern())).append(name).append(decodeString('\u8d17', 72, 1).intern()).append(type).append(decodeString('\uab3a', 73, 5).intern()).append(value).append(decodeString('\u0000', 78, 1).intern()).append(suffix).toString(), listener) : null;
    }

    private String loadOrQueue(final String query, final OnValueReceivedListener listener) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(this.getEndpoint()).append(decodeString('\u8d17', 72, 1).intern()).append(query);
        final String key = query.replace(decodeString('\u8d17', 72, 1).intern(), decodeString('\u0000', 78, 1).intern());
        final String url = urlBuilder.toString();
        boolean enqueueNow = true;
        // Requests made before flushPending() are held back and replayed later
        synchronized (this) {
            if (!this.completed) {
                this.pending.add(new SafeRunnable() {
                    @Override
                    public final void safeRun() {
                        RemoteValueFetcher.this.store.enqueue(new CacheLoadCallback(RemoteValueFetcher.this, key, url, listener), false);
                    }
                });
                enqueueNow = false;
            }
        }

        if (enqueueNow) {
            this.store.enqueue(new CacheLoadCallback(this, key, url, listener), false);
        }

        return this.connector.getValue(key);
    }

    // Decodes an obfuscated string from the encoded character table
    private static String decodeString(char xorKey, int offset, int length) {
        char[] buffer = new char[length];

        for (int i = 0; i < length; ++i) {
            buffer[i] = (char) (encodedChars[offset + i] ^ (i * xorSeed ^ (char) xorKey));
        }

        return new String(buffer);
    }

    private static char[] encodedChars;
    private static long xorSeed;

    static void initKeyTables() {
        encodedChars = new char[]{};
        xorSeed = -947998987588674906L;
    }

    static {
        initKeyTables();
        sharedKey = decodeString('\u0000', 79, 70).intern();
    }
}
