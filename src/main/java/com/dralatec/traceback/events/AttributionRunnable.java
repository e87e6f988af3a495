/*
 * Main-thread task that runs the first attribution check for its fetcher and callback by calling
 * AttributionFetcher.checkAttribution.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class AttributionRunnable extends SafeRunnable {
    private AttributionFetcher owner;
    private AttributionCallback callback;

    AttributionRunnable(AttributionFetcher owner, AttributionCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        AttributionFetcher.checkAttribution(owner, callback);
    }
}
