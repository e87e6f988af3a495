/*
 * Registers a view ad in the registry's view-ad map under a key built from the ad's JSON. It
 * creates the entry on the first registration and updates it on later ones, then gives the entry
 * the listener.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import org.json.JSONObject;

final class ViewAdRegisterTask extends SafeRunnable {
    private AdRegistry outerRegistry;

    ViewAdRegisterTask(AdRegistry adRegistry, JSONObject object, ViewFilter filter, IViewAdListener listener) {
        this.outerRegistry = adRegistry;
        this.object = object;
        this.filter = filter;
        this.listener = listener;
    }

    private JSONObject object;

    private ViewFilter filter;

    private IViewAdListener listener;

    @Override
    public final void safeRun() {
        String key = AdRegistry.buildKey(object);
        ViewAdEntry entry = outerRegistry.viewAds.get(key);
        if (entry == null) {
            entry = new ViewAdEntry(outerRegistry.sessionId, object, filter);
            outerRegistry.viewAds.put(key, entry);
        } else {
            // Reusing the entry keeps its tracked root views and ad views. Update also pushes the
            // registry's current session id to each child's web view tracker.
            entry.update(outerRegistry.sessionId, object, filter);
        }
        // setListener also scans the current activity at once, so ad views already on screen are
        // found.
        entry.setListener(listener);
    }
}
