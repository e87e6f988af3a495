package com.dralatec.traceback.events;

import android.media.MediaPlayer;
import android.view.View;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains a connector's prepared listener to the one held by a video view, on the main thread.
 */
final class MediaPreparedRelay extends SafeRunnable {
    private AdHandler owner;
    private View view;
    private MediaPlayer.OnPreparedListener listener;

    MediaPreparedRelay(AdHandler owner, View view, MediaPlayer.OnPreparedListener listener) {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        new FieldFinder().setOnPreparedListener(view, listener);
    }
}
