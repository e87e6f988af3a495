/*
 * Forwards an activity's start event to the entry's state observer, but only when the entry
 * reports that activity as tracked. Events for any other activity are dropped without effect.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityStartedTask extends SafeRunnable {

    ActivityStartedTask(ActivityAdEntry activityAdEntry, Activity activity) {
        this.activityAdEntry = activityAdEntry;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (activityAdEntry.isTrackedActivity(activity))
            activityAdEntry.stateObserver.onActivityStarted(activity);
    }

    private ActivityAdEntry activityAdEntry;
    private Activity activity;
}
