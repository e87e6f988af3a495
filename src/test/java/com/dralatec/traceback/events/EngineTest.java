/*
 * Checks that LocalEventManager delivers a JSON payload, as a string extra, through
 * LocalBroadcaster to the receivers whose filter holds the event's action and to no others.
 */
package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    @Test
    public void aLocalEventReachesTheAppsReceiversOfItsActionOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final List<String> payloads = new ArrayList<>();
        LocalBroadcaster.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                payloads.add(intent.getStringExtra(ConnectorKeys.EXTRA_PAYLOAD));
            }
        }, new IntentFilter("notification"));

        LocalEventManager.sendLocalEvent(context, "notification", new JSONObject().put("id", 7));
        // The "other" action does not match the receiver's filter, so this event must not add a
        // payload.
        LocalEventManager.sendLocalEvent(context, "other", new JSONObject().put("id", 8));
        // Delivery waits on the main looper, so nothing is received until it has run.
        ShadowLooper.idleMainLooper();

        // The payload arrives as the JSONObject's string form, so the list holds only {"id":7}.
        assertEquals("[{\"id\":7}]", payloads.toString());
    }
}
