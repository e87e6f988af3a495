/*
 * Checks three pieces of ad tracking: an ActivityAdEntry passes activity callbacks on only for its
 * configured class and marks saved state, a ViewClickRelay puts its listener on a view, and the
 * first-key lookup of JsonUtils.
 */
package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdEntriesTest {
    static class AdActivity extends Activity {
    }

    @Test
    public void anActivityAdEntryHandsItsActivitysCallbacksToItsObserver() throws Exception {
        final List<String> seen = new ArrayList<>();
        // The entry's JSON names the ad's activity class under "className"; only activities of
        // that class are passed on.
        ActivityAdEntry entry = new ActivityAdEntry("session", new JSONObject().put("className", AdActivity.class.getName()));
        entry.setLifecycleAdapter(new ActivityLifecycleAdapter() {
            @Override
            public void onActivityPaused(Activity activity) {
                seen.add("paused " + activity.getClass().getSimpleName());
            }
        });
        entry.onActivityPaused(Robolectric.buildActivity(AdActivity.class).get());
        // A plain Activity does not match the configured class, so the observer is expected to see
        // just the first pause.
        entry.onActivityPaused(Robolectric.buildActivity(Activity.class).get());

        assertEquals("[paused AdActivity]", seen.toString());
        Bundle state = new Bundle();
        entry.onActivitySaveInstanceState(Robolectric.buildActivity(AdActivity.class).get(), state);
        // Saving the ad activity's state is expected to put the resume flag's key into the bundle.
        assertTrue(state.containsKey(ActivityAdEntry.shouldResumeAdKey()));
    }

    @Test
    public void aClickRelayPutsTheNewListenerOnTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        final List<String> clicks = new ArrayList<>();
        view.setOnClickListener(v -> clicks.add("old"));
        // The relay is built with a null owner and run directly, replacing the view's listener
        // that adds "old".
        new ViewClickRelay(null, view, v -> clicks.add("new")).run();
        view.performClick();
        assertTrue(clicks.contains("new"));
    }

    @Test
    public void aConnectorsFirstKeyLookupAnswersTheFirstKeyThereOrNull() throws Exception {
        JSONArray keys = new JSONArray().put("a").put("b");
        // The keys are tried in the array's order: "a" is absent, so "b" is the answer; with
        // neither key present, the answer is null.
        assertEquals("b", JsonUtils.findFirstKey(new JSONObject().put("b", 1), keys));
        assertNull(JsonUtils.findFirstKey(new JSONObject().put("c", 1), keys));
    }
}
