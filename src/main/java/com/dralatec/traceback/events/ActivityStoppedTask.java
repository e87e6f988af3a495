/*
 * Forwards a stop event for the tracked activity to the entry's observer. It releases the activity
 * early when the entry is stopped, not retained, and the activity is finishing.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityStoppedTask extends SafeRunnable {

    ActivityStoppedTask(ActivityAdEntry activityAdEntry, Activity activity) {
        this.activityAdEntry = activityAdEntry;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (activityAdEntry.isTrackedActivity(activity)) {
            activityAdEntry.stateObserver.onActivityStopped(activity);
            // Unlike the destroy path, release here depends on isRetained() being false rather
            // than on shouldResumeAd being true.
            if (activityAdEntry.isStopped && !activityAdEntry.isRetained() && activity.isFinishing())
                activityAdEntry.releaseActivity(activity);
        }
    }

    private ActivityAdEntry activityAdEntry;
    private Activity activity;
}
