/*
 * Forwards the background event for an activity to the entry's state observer, but only when the
 * entry reports that activity as tracked. Other activities are ignored, so unrelated screens cause
 * no notification.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class AppToBackgroundTask extends SafeRunnable {

    AppToBackgroundTask(ActivityAdEntry activityAdEntry, Activity activity) {
        this.activityAdEntry = activityAdEntry;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (activityAdEntry.isTrackedActivity(activity))
            activityAdEntry.stateObserver.onAppSentToBackground(activity);
    }

    private ActivityAdEntry activityAdEntry;
    private Activity activity;
}
