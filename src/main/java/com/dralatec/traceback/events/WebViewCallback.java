/*
 * Declares four callbacks, each passed the WebView concerned, plus strings or a flag describing
 * page-load, prompt and script events.
 */
package com.dralatec.traceback.events;

import android.webkit.WebView;

public interface WebViewCallback {
    void onLoadResult(WebView webView, String text, boolean flag);

    void onPageLoaded(WebView webView);

    void onJsPrompt(WebView webView, String url);

    void onScriptMessage(WebView webView, String message, String data);
}
