/*
 * Applies a loaded config: the web view config is refreshed, the tracked session is replaced
 * (which also updates the connectors), and the event reporter gets a fresh snapshot.
 */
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
    public final void onConfigReceived(ReportManager reportManager) {
        WebViewHelper.setConfig(reportManager.getConfig());

        outer.owner.sessionTracker.track(reportManager.getSession());

        outer.owner.eventReporter.setConfig(reportManager.buildSnapshot(outer.owner.liveUpdateActions), false);
    }
}
