package com.dralatec.traceback.events;

import android.media.MediaPlayer;

import com.dralatec.traceback.SafeRunnable;

/**
 * Chains a connector's completion listener to the one held by a media player, on the main thread.
 */
final class MediaPlayerCompletionRelay extends SafeRunnable {
    private AdHandler owner;
    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener listener;

    MediaPlayerCompletionRelay(AdHandler owner, MediaPlayer mediaPlayer, MediaPlayer.OnCompletionListener listener) {
        this.owner = owner;
        this.mediaPlayer = mediaPlayer;
        this.listener = listener;
    }

    @Override
    public final void safeRun() {
        new FieldFinder().setOnCompletionListener(MediaPlayer.class, mediaPlayer, listener);
    }
}
