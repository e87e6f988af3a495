package com.dralatec.traceback;

import android.view.View;

/**
 * Chooses which of the views that match a view ad are tracked as that ad.
 */
public interface ViewFilter {
    boolean shouldTrack(View view);
}
