package com.dralatec.traceback.events;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

/**
 * Puts a connector's click listener in front of the view's own one, on the main thread.
 */
final class ViewClickRelay extends SafeRunnable {
    private AdHandler owner;
    private View view;
    private View.OnClickListener listener;

    ViewClickRelay(AdHandler owner, View view, View.OnClickListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        View.OnClickListener oldListener = new FieldFinder().getOnClickListener(view);
        // Already wrapped, nothing to chain.
        if (oldListener instanceof ClickListenerPair) {
            return;
        }
        view.setOnClickListener(new ClickListenerPair(oldListener, listener));
    }
}
