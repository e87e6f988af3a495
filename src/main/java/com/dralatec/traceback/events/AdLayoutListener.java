package com.dralatec.traceback.events;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the web views of an ad again when its view is laid out and hands them to the tracker.
 */
final class AdLayoutListener implements View.OnLayoutChangeListener {
    private AbstractAdTracker tracker;
    private Object ad;

    AdLayoutListener(AbstractAdTracker tracker, Object ad) {
        this.tracker = tracker;
        this.ad = ad;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        List<WebView> webViews = new ArrayList<>();
        tracker.collectWebViews(ad, webViews);
        if (!webViews.isEmpty()) {
            AbstractAdTracker.forwardWebViews(tracker, ad, webViews);
        }
    }
}
