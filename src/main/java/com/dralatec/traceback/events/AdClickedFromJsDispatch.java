package com.dralatec.traceback.events;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.SafeRunnable;

import org.json.JSONObject;

/**
 * Calls {@code onAdClickedFromJs} of an ad listener on the thread it is run on; the ad handler runs it on the
 * connector thread.
 */
final class AdClickedFromJsDispatch extends SafeRunnable {
    private Object task;
    private IAdListener<Object, Object> listener;
    private JSONObject event;
    private Object view;
    private Object extra;
    private Object activity;

    AdClickedFromJsDispatch(Object task, IAdListener<Object, Object> listener, JSONObject event, Object view, Object extra, Object activity) {
        this.task = task;
        this.listener = listener;
        this.event = event;
        this.view = view;
        this.extra = extra;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        listener.onAdClickedFromJs(event, view, extra, activity);
    }
}
