package com.dralatec.traceback.events;

import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

import java.lang.ref.WeakReference;

/**
 * Installs proxy clients on a web view that call the tracker's client first and then the client
 * the app had set.
 */
final class WebViewClientManager {
    private WeakReference<WebView> webViewRef;
    private WebViewClientProxy webViewClientProxy;
    private WebChromeClientProxy webChromeClientProxy;

    WebViewClientManager(WebView webView) {
        this.webViewRef = new WeakReference<>(webView);
    }

    final void setWebViewClient(WebViewClient webViewClient) {
        WebView webView = getWebView();
        if (webView != null) {
            // The app's client can only be read from API 26 on.
            WebViewClient appClient = Build.VERSION.SDK_INT >= 26 ? webView.getWebViewClient() : null;
            webViewClientProxy = new WebViewClientProxy(appClient, webViewClient);
            webView.setWebViewClient(webViewClientProxy);
        }
    }

    final void setWebChromeClient(WebChromeClient webChromeClient) {
        WebView webView = getWebView();
        if (webView != null) {
            WebChromeClient appClient = Build.VERSION.SDK_INT >= 26 ? webView.getWebChromeClient() : null;
            webChromeClientProxy = new WebChromeClientProxy(appClient, webChromeClient);
            webView.setWebChromeClient(webChromeClientProxy);
        }
    }

    final WebViewClientWrapper getWebViewClientWrapper() {
        return webViewClientProxy;
    }

    /**
     * @return Whether both proxy clients are installed
     */
    final boolean isReady() {
        return webViewClientProxy != null && webChromeClientProxy != null;
    }

    final WebView getWebView() {
        return webViewRef.get();
    }
}
