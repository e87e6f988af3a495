/*
 * Applies a config once ReportManager delivers it: the web view helper gets it, the session is
 * tracked, the event reporter takes a snapshot and flushes, a session event is sent, then pending
 * remote values are flushed.
 */
package com.dralatec.traceback.events;

/**
 * Config callback passed to ReportManager.enqueue.
 */
final class EnqueuedConfigCallback implements ConfigCallback {
    private ManagerInitTask outer;

    EnqueuedConfigCallback(ManagerInitTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onConfigReceived(final ReportManager reportManager) {
        WebViewHelper.setConfig(reportManager.getConfig());

        outer.owner.sessionTracker.track(reportManager.getSession());

        outer.owner.eventReporter.setConfig(reportManager.buildSnapshot(outer.owner.liveUpdateActions), true);
        outer.owner.eventReporter.setSession();
        outer.owner.remoteValueFetcher.flushPending();
    }
}
