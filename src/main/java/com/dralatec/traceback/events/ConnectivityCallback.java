/*
 * Handles the staleness answer for one request. The first answer a fetcher receives is latched
 * into its connected and ready flags, and a FetchTask starts only while collection is enabled and
 * that latched flag is true.
 */
package com.dralatec.traceback.events;

final class ConnectivityCallback implements CachedKeyValueStore.BoolCallback {
    private ReportManager cache;
    final CacheLoadCallback cacheLoader;

    ConnectivityCallback(CacheLoadCallback cacheLoader, ReportManager cache) {
        this.cacheLoader = cacheLoader;
        this.cache = cache;
    }

    @Override
    public final void onResult(boolean result) {
        synchronized (this) {
            // Only the first result is stored, so if that first result is false, every later
            // request through this fetcher skips the fetch.
            if (!cacheLoader.fetcher.ready) {
                cacheLoader.fetcher.connected = result;
                cacheLoader.fetcher.ready = true;
            }
        }

        if (cache.isCollectionEnabled() && cacheLoader.fetcher.connected) {
            Clock.runTask(new FetchTask(this), cacheLoader.url, cacheLoader.key, cacheLoader.listener);
        }
    }
}
