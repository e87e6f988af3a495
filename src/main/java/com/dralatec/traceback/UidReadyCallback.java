package com.dralatec.traceback;

/**
 * Receives the user id once it has been resolved.
 */
public interface UidReadyCallback {
    void onUidReady(String uid);
}
