/*
 * Is exposed to page script through addJavascriptInterface; returnResultToJava hands each key and
 * result to CallbackDispatcher on the main thread.
 */
package com.dralatec.traceback.events;

import android.webkit.JavascriptInterface;

final class JsInterface {
    final WebJsBridge bridge;

    JsInterface(WebJsBridge webJsBridge) {
        this.bridge = webJsBridge;
    }

    @JavascriptInterface
    public final void returnResultToJava(String key, String result) {
        this.bridge.runOnMainThread(new CallbackDispatcher(this, key, result));
    }
}
