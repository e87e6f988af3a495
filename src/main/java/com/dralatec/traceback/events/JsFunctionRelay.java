/*
 * Wraps a JsCallback so both its result and its error reach it on the ad handler's connector
 * thread; each call posts a task that calls the same method on the wrapped callback with the same
 * string.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

/**
 * Hands the outcome of a connector's JavaScript call to its callback on the connector thread.
 */
final class JsFunctionRelay implements JsCallback {
    private AdHandler owner;
    private JsCallback callback;

    JsFunctionRelay(AdHandler owner, JsCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onResult(final String result) {
        // Captured in a final local so the task calls the callback held when the result arrived.
        final JsCallback target = callback;
        owner.runOnConnectorThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                target.onResult(result);
            }
        });
    }

    @Override
    public final void onError(final String errorReason) {
        final JsCallback target = callback;
        owner.runOnConnectorThread(new SafeRunnable() {
            @Override
            public final void safeRun() {
                target.onError(errorReason);
            }
        });
    }
}
