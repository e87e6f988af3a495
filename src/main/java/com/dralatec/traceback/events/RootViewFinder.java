/*
 * Resolves a WebView to the highest ancestor in its parent chain, climbing while each parent is
 * itself a View, so the walk stops at the first non-View parent.
 */
package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

final class RootViewFinder extends AbstractWebViewTracker {
    RootViewFinder() {
    }

    @Override
    final Object resolveAdData(WebView adData) {
        View adView;
        View current = adData;

        while (current.getParent() instanceof View) {
            current = ((View) current.getParent());
        }

        adView = current;

        return adView;
    }
}
