package com.dralatec.traceback.events;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains a connector's completion listener to the one held by a video view, on the main thread.
 */
final class ViewCompletionRelay extends SafeRunnable {
    private AdHandler owner;
    private View view;
    private MediaPlayer.OnCompletionListener listener;

    ViewCompletionRelay(AdHandler owner, View view, MediaPlayer.OnCompletionListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        new FieldFinder().setOnCompletionListener(view.getClass(), view, listener);
    }
}
