package com.dralatec.traceback.events;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Calls {@code onAdDisplayed} of an ad listener on the thread it is run on; the ad handler runs it on the
 * connector thread.
 */
final class AdDisplayedDispatch extends SafeRunnable {
    private Object task;
    private IAdListener<Object, Object> listener;
    private JSONObject event;
    private Object view;
    private Object activity;

    AdDisplayedDispatch(Object task, IAdListener<Object, Object> listener, JSONObject event, Object view, Object activity) {
        this.task = task;
        this.listener = listener;
        this.event = event;
        this.view = view;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        listener.onAdDisplayed(event, view, activity);
    }
}
