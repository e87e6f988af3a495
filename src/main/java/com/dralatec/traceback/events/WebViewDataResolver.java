/*
 * Resolves a WebView's ad data as the activity that ViewFinder.activityOf finds for that view.
 */
package com.dralatec.traceback.events;

import android.webkit.WebView;

final class WebViewDataResolver extends AbstractWebViewTracker {

    @Override
    final Object resolveAdData(WebView webView) {
        return ViewFinder.activityOf(webView);
    }
}
