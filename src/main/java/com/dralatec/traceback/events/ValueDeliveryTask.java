/*
 * Main-thread runnable, posted by FetchTask after the value has been written to the store, that
 * passes the key and fetched value to the requesting listener through safeRun.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.OnValueReceivedListener;
import com.dralatec.traceback.SafeRunnable;

final class ValueDeliveryTask extends SafeRunnable {
    private FetchTask outerTask;
    private OnValueReceivedListener listener;
    private String key;
    private String value;

    ValueDeliveryTask(FetchTask outerTask, OnValueReceivedListener listener, String key, String value) {
        this.outerTask = outerTask;
        this.listener = listener;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void safeRun() {
        this.listener.onValueReceived(this.key, this.value);
    }
}
