package com.dralatec.traceback;

/**
 * Called on the main thread for every drawn frame.
 */
public interface FrameListener {
    void onFrameChanged();
}
