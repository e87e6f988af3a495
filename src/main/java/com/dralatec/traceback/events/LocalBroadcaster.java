/*
 * Delivers intents within the process by action: receivers are kept with their filters in
 * registration order, and sendBroadcast picks those whose filter has the intent's action, then
 * posts one main-thread task that calls each. Matching happens at send time under the lock, so a
 * receiver removed after the send still gets that intent.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Broadcasts intents to the receivers of this process only, on the main thread.
 */
final class LocalBroadcaster {
    /**
     * Built from the application context on the first getInstance, so an activity context passed
     * in is not held.
     */
    private static LocalBroadcaster instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<BroadcastReceiver, IntentFilter> receivers = new LinkedHashMap<>();

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registering the same receiver again replaces its filter rather than adding a second
        // entry.
        receivers.put(receiver, filter);
    }

    synchronized IntentFilter unregisterReceiver(BroadcastReceiver receiver) {
        return receivers.remove(receiver);
    }

    synchronized void sendBroadcast(final Intent intent) {
        final List<BroadcastReceiver> targets = new ArrayList<>();
        for (Map.Entry<BroadcastReceiver, IntentFilter> entry : receivers.entrySet()) {
            if (entry.getValue().hasAction(intent.getAction())) {
                targets.add(entry.getKey());
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (BroadcastReceiver receiver : targets) {
                    receiver.onReceive(context, intent);
                }
            }
        });
    }
}
