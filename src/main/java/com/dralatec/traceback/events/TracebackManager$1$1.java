package com.dralatec.traceback.events;

/**
 * Config callback passed to ReportManager.enqueue.
 */
final class TracebackManager$1$1 implements ConfigCallback {
    private TracebackManager$1 outer;

    TracebackManager$1$1(TracebackManager$1 o) {
        this.outer = o;
    }

    @Override
    public final void onConfigReceived(final ReportManager rm) {
        WebViewHelper.setConfig(rm.getConfig());

        outer.owner.sessionTracker.track(rm.getSession());

        outer.owner.eventReporter.setConfig(rm.buildSnapshot(outer.owner.liveUpdateActions), true);
        outer.owner.eventReporter.setSession();
        outer.owner.remoteValueFetcher.flushPending();
    }
}
