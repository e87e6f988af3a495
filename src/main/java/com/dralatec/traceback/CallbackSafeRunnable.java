package com.dralatec.traceback;

/**
 * A connector callback that the ad handler runs on the connector thread.
 */
public abstract class CallbackSafeRunnable extends SafeRunnable {
}
