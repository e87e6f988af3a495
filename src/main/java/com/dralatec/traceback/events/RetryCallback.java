/*
 * Network-receiver task that replays a deferred or failed fetch. When executed, it unregisters
 * itself so it runs once per registration, then enqueues a fresh CacheLoadCallback for the same
 * key, URL and listener. That restarts the staleness check from the beginning.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.OnValueReceivedListener;

final class RetryCallback implements Task {
    private FetchTask outerTask;
    private String url;
    private String key;
    private OnValueReceivedListener listener;

    RetryCallback(FetchTask outerTask, String url, String key, OnValueReceivedListener listener) {
        this.outerTask = outerTask;
        this.url = url;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void execute() {
        outerTask.connectivity.cacheLoader.fetcher.config.getNetworkReceiver().unregister(this);
        outerTask.connectivity.cacheLoader.fetcher.store.enqueue(new CacheLoadCallback(outerTask.connectivity.cacheLoader.fetcher, this.key, this.url, this.listener), false);
    }
}
