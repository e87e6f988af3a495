package com.dralatec.traceback.events;

import android.view.View;

/**
 * Receives the views that {@link ViewTracker} sees attached to or detached from the window manager.
 */
public interface ViewEventListener {
    void onViewAttached(View view);

    void onViewDetached(View view);
}
