/*
 * Attaches a WebViewClient and a WebChromeClient to one WebView through WebViewClientManager and
 * fans their page events out to registered WebViewCallback listeners. A navigation to a URL
 * starting with urlPrefix is consumed and becomes a script message carrying the rest of the URL.
 * Other navigations are reported through onLoadResult, with a flag computed from the client's
 * loading state, and may be handed to WebViewHelper.startIntentUrl. getInstance keeps at most one
 * tracker per WebView, and the tracker implements WebViewCallback itself, so both clients call its
 * dispatch methods.
 */
package com.dralatec.traceback.events;

import android.graphics.Bitmap;
import android.support.annotation.RequiresApi;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dralatec.traceback.WebViewClientWrapper;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public final class WebViewTracker implements WebViewCallback {
    /**
     * Keys are held weakly, so an entry can be dropped once its WebView is otherwise unreachable.
     */
    private static Map<WebView, WebViewTracker> instances = new WeakHashMap<>();
    /**
     * A set, so registering the same listener twice has no extra effect, and dispatch order is
     * unspecified.
     */
    private Set<WebViewCallback> listeners = new HashSet<>();
    private String urlPrefix;
    private WebViewClientManager webViewHelper;
    /**
     * When true and no custom client is wrapped, URLs without the prefix are passed to
     * WebViewHelper.startIntentUrl.
     */
    private boolean fallbackEnabled;

    private WebViewTracker(WebView webView, String urlPrefix, boolean fallbackEnabled) {
        this.urlPrefix = urlPrefix;
        this.webViewHelper = new WebViewClientManager(webView);
        this.fallbackEnabled = fallbackEnabled;
        final WebViewTracker webViewTracker = this;  // Create reference before anonymous class
        this.webViewHelper.setWebViewClient(new WebViewClient() {

            private boolean pendingFinish = false;

            // loading and finished record the last page lifecycle this client saw;
            // shouldOverrideUrlLoading reads both to decide whether a navigation counts as a new
            // one.
            private boolean loading = false;

            private boolean finished = false;

            // Captured lazily from the first page seen and replaced when a prefix URL arrives; a
            // later mismatch with view.getOriginalUrl() marks a navigation as changed.
            private String originalUrl = null;

            @Override
            public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                webViewTracker.onPageLoaded(view);
                loading = true;
            }

            @Override
            public final void onPageFinished(WebView view, String url) {
                webViewTracker.onPageLoaded(view);
                this.loading = false;
                this.pendingFinish = false;
                this.finished = true;

                if (this.originalUrl == null) {
                    this.originalUrl = view.getOriginalUrl();
                }
            }

            @Override
            public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean handled;

                // Prefix URLs carry messages, not pages: with prefix "cb:" and url "cb:ping",
                // listeners get message "ping" and the WebView does not navigate.
                if (url.startsWith(webViewTracker.urlPrefix)) {
                    this.originalUrl = view.getOriginalUrl();
                    handled = true;
                    String substring = url.substring(webViewTracker.urlPrefix.length());
                    webViewTracker.onScriptMessage(view, webViewTracker.urlPrefix, substring);
                } else {
                    handled = false;
                }

                if (handled) {
                    return true;
                }

                if (this.originalUrl == null) {
                    this.originalUrl = view.getOriginalUrl();
                }

                boolean wasLoading = this.loading;
                boolean wasFinished = this.finished;
                // Both URLs must be non-null for a change to count: with a stored "a" and a
                // current "b", urlChanged is true even if no page has finished.
                boolean urlChanged = this.originalUrl != null
                        && view.getOriginalUrl() != null
                        && !view.getOriginalUrl().equals(this.originalUrl);

                // navigated is true when a page has started after an earlier one finished (loading
                // and finished both set), or when the original URL changed.
                webViewTracker.onLoadResult(view, url, (wasLoading && wasFinished) || urlChanged);

                // Settles the state, so a following navigation without a fresh onPageStarted
                // cannot count through the first clause.
                this.finished = true;
                this.loading = false;

                WebViewClientWrapper wrapper = webViewTracker.webViewHelper.getWebViewClientWrapper();
                // Only a subclass counts as a wrapped client, not a plain WebViewClient; if one
                // exists or fallback is off, returning false lets the WebView load the URL itself.
                boolean wrappedClientExists = wrapper.getWrappedWebViewClient() != null
                        && !wrapper.getWrappedWebViewClient().getClass().equals(WebViewClient.class);

                return !wrappedClientExists && webViewTracker.fallbackEnabled
                        ? WebViewHelper.startIntentUrl(view, url) : false;
            }

            @Override
            @RequiresApi(api = 24)
            public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // API 24+ overload: converts the request URL to a String and reuses the logic
                // above, so prefix handling is identical.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }
        });
        this.webViewHelper.setWebChromeClient(new WebChromeClient() {
            private boolean progressReported = false;

            @Override
            public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // Returning false leaves the prompt to the WebView's default handling; listeners
                // only observe the message.
                webViewTracker.onJsPrompt(view, message);
                return false;
            }

            @Override
            public final void onProgressChanged(WebView view, int progress) {
                // progressReported never resets, so only the first time progress reaches 100 in
                // this client's life triggers onPageLoaded; page start and finish also report it,
                // so listeners may see several calls per page.
                if (progress == 100 && !this.progressReported) {
                    this.progressReported = true;
                    webViewTracker.onPageLoaded(view);
                }
            }
        });
    }

    /**
     * A WebView already registered gets its existing tracker back, and the urlPrefix and
     * fallbackEnabled of later calls are ignored.
     */
    public static WebViewTracker getInstance(WebView webView, String urlPrefix, boolean fallbackEnabled) {
        WebViewTracker webViewTracker = instances.get(webView);
        if (webViewTracker == null) {
            webViewTracker = new WebViewTracker(webView, urlPrefix, fallbackEnabled);
            instances.put(webView, webViewTracker);
        }
        return webViewTracker;
    }

    public final void addListener(WebViewCallback webViewCallback) {
        this.listeners.add(webViewCallback);
    }

    public final void removeListener(WebViewCallback webViewCallback) {
        this.listeners.remove(webViewCallback);
    }

    public final boolean isReady() {
        return this.webViewHelper.isReady();
    }

    public final WebView getWebView() {
        return this.webViewHelper.getWebView();
    }

    public final WebViewClientWrapper getClientWrapper() {
        return this.webViewHelper.getWebViewClientWrapper();
    }

    @Override
    public final void onPageLoaded(WebView webView) {
        // Iterates a copy, so a listener may add or remove listeners during its callback without a
        // ConcurrentModificationException; null entries are skipped, and the other dispatch
        // methods follow the same pattern.
        for (WebViewCallback webViewCallback : new HashSet<>(this.listeners)) {
            if (webViewCallback != null) {
                webViewCallback.onPageLoaded(webView);
            }
        }
    }

    @Override
    public final void onScriptMessage(WebView webView, String prefix, String message) {
        for (WebViewCallback webViewCallback : new HashSet<>(this.listeners)) {
            if (webViewCallback != null) {
                webViewCallback.onScriptMessage(webView, prefix, message);
            }
        }
    }

    @Override
    public final void onLoadResult(WebView webView, String url, boolean navigated) {
        for (WebViewCallback webViewCallback : new HashSet<>(this.listeners)) {
            if (webViewCallback != null) {
                webViewCallback.onLoadResult(webView, url, navigated);
            }
        }
    }

    @Override
    public final void onJsPrompt(WebView webView, String message) {
        for (WebViewCallback webViewCallback : new HashSet<>(this.listeners)) {
            if (webViewCallback != null) {
                webViewCallback.onJsPrompt(webView, message);
            }
        }
    }
}
