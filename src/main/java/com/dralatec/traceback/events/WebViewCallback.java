package com.dralatec.traceback.events;

import android.webkit.WebView;

public interface WebViewCallback {
    void onLoadResult(WebView webView, String text, boolean flag);

    void onPageFinished2(WebView webView);

    void onPageStarted2(WebView webView, String url);

    void onScriptMessage(WebView webView, String message, String data);
}
