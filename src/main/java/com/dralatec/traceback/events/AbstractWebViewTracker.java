package com.dralatec.traceback.events;

import android.webkit.WebView;

import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Tracks the web views of an ad through their {@link WebViewTracker} and forwards their events
 * as ad events of the ad that {@link #resolveAdData} finds for a web view.
 *
 * @param <T> The ad type
 */
abstract class AbstractWebViewTracker<T> extends AdEventForwarder<WebView, T> implements WebViewCallback {
    private List<WebViewTracker> webViewTrackers = new ArrayList<>();
    private String trackingKey;
    private String url;
    private List<String> whitelist;
    private boolean checkUrl;
    private boolean flagEnabled;
    private boolean logExtra;
    private String name;

    /**
     * Finds the ad that a tracked web view belongs to.
     */
    abstract Object resolveAdData(WebView webView);

    /**
     * @param trackingKey The URL prefix of messages from the ad's script
     * @param url         The URL of the ad's own pages, which are no clicks when checkUrl is set
     * @param whitelist   URL prefixes whose loading is no click
     * @param checkUrl    Whether loads of the ad's own URL are skipped
     * @param flagEnabled Whether clicked URLs are opened by intent when the app has no client
     * @param logExtra    Whether the web view events are logged
     */
    final void init(String trackingKey, String url, List<String> whitelist, boolean checkUrl,
            boolean flagEnabled, boolean logExtra) {
        this.trackingKey = trackingKey;
        this.url = url;
        this.whitelist = whitelist;
        this.checkUrl = checkUrl;
        this.flagEnabled = flagEnabled;
        this.logExtra = logExtra;
    }

    final void setUrl(String name) {
        this.name = name;
    }

    /**
     * @return The name set with {@link #setUrl}, sent as the ad data of the events
     */
    final String getUrl(Object ad) {
        return name;
    }

    final void trackAll(List<WebView> webViews) {
        for (WebView webView : webViews) {
            WebViewTracker webViewTracker = WebViewTracker.getInstance(webView, trackingKey, flagEnabled);
            webViewTracker.addListener(this);
            if (!webViewTrackers.contains(webViewTracker)) {
                webViewTrackers.add(webViewTracker);
            }
        }
    }

    final void releaseAll() {
        for (WebViewTracker webViewTracker : webViewTrackers) {
            webViewTracker.removeListener(this);
        }
        webViewTrackers.clear();
    }

    final WebView getWebView() {
        return webViewTrackers.isEmpty() ? null : webViewTrackers.get(0).getWebView();
    }

    @Override
    protected String toJsonValue(T ad) {
        return getUrl(ad);
    }

    @Override
    public final void onLoadResult(WebView webView, String loadedUrl, boolean navigated) {
        log("onLoadResult", loadedUrl);
        if (navigated && !isAdUrl(loadedUrl)) {
            onAdClicked(new JSONObject(), webView, loadedUrl, (T) resolveAdData(webView));
        }
    }

    @Override
    public final void onPageLoaded(WebView webView) {
        log("onPageFinished", webView.getUrl());
        onAdDisplayed(new JSONObject(), webView, (T) resolveAdData(webView));
    }

    @Override
    public final void onJsPrompt(WebView webView, String message) {
        log("onJsPrompt", message);
        onWebChromeClientEvent(new JSONObject(), webView, message, (T) resolveAdData(webView));
    }

    @Override
    public final void onScriptMessage(WebView webView, String prefix, String message) {
        log("onScriptMessage", message);
        onAdClickedFromJs(new JSONObject(), webView, message, (T) resolveAdData(webView));
    }

    private boolean isAdUrl(String loadedUrl) {
        if (loadedUrl == null || (checkUrl && loadedUrl.startsWith(url))) {
            return true;
        }
        if (whitelist != null) {
            for (String prefix : whitelist) {
                if (loadedUrl.startsWith(prefix)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void log(String event, String value) {
        if (logExtra) {
            LogUtils.LogDebug(getClass().getSimpleName(), event + ": " + value);
        }
    }
}
