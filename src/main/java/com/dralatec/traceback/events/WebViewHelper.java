package com.dralatec.traceback.events;

import android.content.Intent;
import android.webkit.WebView;

final class WebViewHelper {
    private static FeatureConfig config;

    /**
     * Keeps the received feature config for the web views.
     */
    static synchronized void setConfig(FeatureConfig featureConfig) {
        config = featureConfig;
    }

    /**
     * Opens a URL outside the web view, as a web view without a client does.
     *
     * @return Whether an activity was started for the URL
     */
    static boolean startIntentUrl(WebView view, String url) {
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
