/*
 * Exercises the cached key-value store used for attribution, with writes, pattern queries, a limit
 * and removal, and checks that DeviceIdFetcher gives its callback the same id on each start.
 */
package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AttributionTest {
    @Test
    public void theCachedStoreKeepsQueriesAndRemovesValues() {
        Context context = RuntimeEnvironment.getApplication();
        CachedKeyValueStore store = new CachedKeyValueStore(context, "attribution", "secret");
        store.putValue("record_1", "a");
        store.putValue("record_2", "b");
        store.putValue("other", "c");

        assertEquals("a", store.getValue("record_1"));
        // '%' matches any run of characters, so "record_%" takes both record keys and not "other",
        // giving 2.
        assertEquals(2, store.countEntries("record_%"));
        // The limit caps the result at one of the two matching entries.
        assertEquals(1, store.queryEntriesLimited("record_%", 1).size());
        store.removeValue("record_1");
        assertNull(store.getValue("record_1"));
        // After the removal only record_2 is left, shown in the map's toString form.
        assertEquals("{record_2=b}", store.queryEntries("record_%").toString());
    }

    @Test
    public void aProviderAnswersThroughItsCallbackWithTheSameIdEachTime() {
        final List<String> ids = new ArrayList<>();
        AttributionCallback callback = new AttributionCallback() {
            @Override
            public void onAttribution(String eventName, Map<String, String> attribution, String extra) {
                ids.add(extra);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        // Two separate fetchers are started with the same callback; both are expected to answer.
        new DeviceIdFetcher().start(context, callback);
        new DeviceIdFetcher().start(context, callback);
        // Runs the main looper's queued tasks so that any answer posted there arrives before the
        // count.
        ShadowLooper.idleMainLooper();

        assertEquals(2, ids.size());
        assertNotNull(ids.get(0));
        assertEquals(ids.get(0), ids.get(1));
    }
}
