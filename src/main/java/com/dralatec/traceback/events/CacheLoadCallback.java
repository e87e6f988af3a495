/*
 * Carries one request's key, URL and listener through the report queue. Once a ReportManager is
 * supplied, it asks the key-value store whether the cached key is older than that manager's
 * maximum age.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.OnValueReceivedListener;

final class CacheLoadCallback implements ConfigCallback {
    final RemoteValueFetcher fetcher;
    final String key;
    final String url;
    final OnValueReceivedListener listener;

    CacheLoadCallback(RemoteValueFetcher fetcher, String key, String url, OnValueReceivedListener listener) {
        this.fetcher = fetcher;
        this.key = key;
        this.url = url;
        this.listener = listener;
    }

    @Override
    public final void onConfigReceived(ReportManager cache) {
        // The cache is passed on so the answer's handler can check whether collection is enabled
        // before fetching.
        this.fetcher.connector.isStaleAsync(this.key, cache.getMaxAge(), new ConnectivityCallback(this, cache));
    }
}
