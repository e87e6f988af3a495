/*
 * Forwards a destroy event for the tracked activity to the entry's observer. It then releases the
 * activity from the entry only when the entry is stopped, an ad is flagged to resume, and the
 * activity is finishing.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityDestroyedTask extends SafeRunnable {

    ActivityDestroyedTask(ActivityAdEntry activityAdEntry, Activity activity) {
        this.activityAdEntry = activityAdEntry;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (activityAdEntry.isTrackedActivity(activity)) {
            activityAdEntry.stateObserver.onActivityDestroyed(activity);
            // activity.isFinishing() is false when Android destroys an activity for a
            // configuration change and recreates it, so the entry keeps its reference in that
            // case.
            if (activityAdEntry.isStopped && activityAdEntry.shouldResumeAd && activity.isFinishing())
                activityAdEntry.releaseActivity(activity);
        }
    }

    private ActivityAdEntry activityAdEntry;
    private Activity activity;
}
