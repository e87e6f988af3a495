/*
 * Sits on the web view as its client after WebViewClientManager installs it, and passes each
 * callback on. Only the two URL-override checks, page start and page finish reach the primary
 * client. Each of these calls sits in a try that logs and swallows exceptions, so a failing
 * tracker does not stop the app's client from being called. All other callbacks go straight to the
 * target.
 */
package com.dralatec.traceback.events;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

/**
 * The web view client side of {@link WebChromeClientProxy}: the page events go to the primary
 * (tracking) client first, then every event goes to the client the app had set, or to the
 * default client when there was none.
 */
final class WebViewClientProxy extends WebViewClient implements WebViewClientWrapper {
    /**
     * Log tag passed to ErrorReporter.logError together with the callback name.
     */
    private static final String TAG = "WebViewClientProxy";

    /**
     * The client the app had set. WebViewClientManager passes null below API 26, where it cannot
     * be read.
     */
    private WebViewClient wrappedClient;
    private WebViewClient primaryClient;
    /**
     * Fallback target, so that a null wrapped client still gets the base WebViewClient behaviour.
     */
    private WebViewClient defaultClient = new WebViewClient();

    WebViewClientProxy(WebViewClient wrappedClient, WebViewClient primaryClient) {
        this.wrappedClient = wrappedClient;
        this.primaryClient = primaryClient;
    }

    @Override
    public final WebViewClient getWrappedWebViewClient() {
        return wrappedClient;
    }

    /**
     * Chosen on each call. With no wrapped client, every forwarded event gets the plain
     * WebViewClient defaults, for example false from shouldOverrideUrlLoading.
     */
    private WebViewClient target() {
        return wrappedClient != null ? wrappedClient : defaultClient;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Starts false, so an exception in the primary client falls back to asking the target.
        boolean handled = false;
        try {
            handled = primaryClient.shouldOverrideUrlLoading(view, url);
        } catch (Exception e) {
            ErrorReporter.logError(TAG, "shouldOverrideUrlLoading", e, false);
        }
        // Short-circuits when the primary client returns true: the app's client is then never
        // asked and the load is overridden. For example, primary false and app true gives true,
        // while primary true skips the app.
        return handled || target().shouldOverrideUrlLoading(view, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        boolean handled = false;
        try {
            handled = primaryClient.shouldOverrideUrlLoading(view, request);
        } catch (Exception e) {
            ErrorReporter.logError(TAG, "shouldOverrideUrlLoading", e, false);
        }
        // Same rule as the String overload: the target is asked only when the primary client did
        // not claim the load.
        return handled || target().shouldOverrideUrlLoading(view, request);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        try {
            // The primary client sees the page start before the app's client, and its failures are
            // logged, not rethrown.
            primaryClient.onPageStarted(view, url, favicon);
        } catch (Exception e) {
            ErrorReporter.logError(TAG, "onPageStarted", e, false);
        }
        // Runs outside the try, so an exception from the app's own client still reaches the web
        // view.
        target().onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        try {
            primaryClient.onPageFinished(view, url);
        } catch (Exception e) {
            ErrorReporter.logError(TAG, "onPageFinished", e, false);
        }
        target().onPageFinished(view, url);
    }

    @Override
    public final void onLoadResource(WebView view, String url) {
        // From here on, each callback skips the primary client and goes only to the target.
        target().onLoadResource(view, url);
    }

    @Override
    public final void onPageCommitVisible(WebView view, String url) {
        target().onPageCommitVisible(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returns the target's response, which keeps the app's interception. The default client
        // returns null, so the web view loads the resource itself.
        return target().shouldInterceptRequest(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return target().shouldInterceptRequest(view, request);
    }

    @Override
    public final void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        target().onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        target().onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        target().onReceivedError(view, request, error);
    }

    @Override
    public final void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        target().onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public final void onFormResubmission(WebView view, Message dontResend, Message resend) {
        target().onFormResubmission(view, dontResend, resend);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        target().doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL decision is left wholly to the app's client. With none, the default client
        // cancels the load.
        target().onReceivedSslError(view, handler, error);
    }

    @Override
    public final void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        target().onReceivedClientCertRequest(view, request);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        target().onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public final boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return target().shouldOverrideKeyEvent(view, event);
    }

    @Override
    public final void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        target().onUnhandledKeyEvent(view, event);
    }

    @Override
    public final void onUnhandledInputEvent(WebView view, InputEvent event) {
        target().onUnhandledInputEvent(view, event);
    }

    @Override
    public final void onScaleChanged(WebView view, float oldScale, float newScale) {
        target().onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public final void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        target().onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // The result comes from the target alone, and the default client returns false here.
        return target().onRenderProcessGone(view, detail);
    }

    @Override
    public final void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        // Safe Browsing hits also go only to the target, so the primary client never sees them.
        target().onSafeBrowsingHit(view, request, threatType, callback);
    }
}
