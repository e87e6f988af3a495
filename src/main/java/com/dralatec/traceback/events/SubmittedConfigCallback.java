package com.dralatec.traceback.events;

/**
 * Config callback passed to ReportManager.submit.
 */
final class SubmittedConfigCallback implements ConfigCallback {
    private ManagerInitTask outer;

    SubmittedConfigCallback(ManagerInitTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onConfigReceived(ReportManager rm) {
        WebViewHelper.setConfig(rm.getConfig());

        outer.owner.sessionTracker.track(rm.getSession());

        outer.owner.eventReporter.setConfig(rm.buildSnapshot(outer.owner.liveUpdateActions), false);
    }
}
