package com.dralatec.traceback;

/**
 * A JavaScript function that can be called with arguments.
 */
public interface JsContext {
    void callFunction(JsCallback cb, String jsFunctionArgs, Object... args);
}
