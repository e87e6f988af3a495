package com.dralatec.traceback.events;

import android.view.View;

import com.dralatec.traceback.SafeRunnable;

/**
 * Puts a connector's touch listener in front of the view's own one, on the main thread.
 */
final class ViewTouchRelay extends SafeRunnable {
    private AdHandler owner;
    private View view;
    private View.OnTouchListener listener;

    ViewTouchRelay(AdHandler owner, View view, View.OnTouchListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        View.OnTouchListener oldListener = new FieldFinder().getOnTouchListener(view);
        // Already wrapped, nothing to chain.
        if (oldListener instanceof ChainedTouchListener) {
            return;
        }
        view.setOnTouchListener(new ChainedTouchListener(oldListener, listener));
    }
}
