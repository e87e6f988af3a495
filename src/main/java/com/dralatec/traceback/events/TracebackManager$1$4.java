package com.dralatec.traceback.events;

/**
 * Config callback passed to ReportManager.submit.
 */
final class TracebackManager$1$4 implements ConfigCallback {
    private TracebackManager$1 outer;

    TracebackManager$1$4(TracebackManager$1 o) {
        this.outer = o;
    }

    @Override
    public final void onConfigReceived(ReportManager rm) {
        WebViewHelper.setConfig(rm.getConfig());

        outer.owner.sessionTracker.track(rm.getSession());

        outer.owner.eventReporter.setConfig(rm.buildSnapshot(outer.owner.liveUpdateActions), false);
    }
}
