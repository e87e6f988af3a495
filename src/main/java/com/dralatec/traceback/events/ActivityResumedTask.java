/*
 * Handles a resume of the tracked activity. It tells the observer and clears the entry's
 * saved-state mark. It then passes the activity to the entry unless an ad is set to resume without
 * a pending resume, or the activity is finishing.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

import com.dralatec.traceback.SafeRunnable;

final class ActivityResumedTask extends SafeRunnable {

    ActivityResumedTask(ActivityAdEntry activityAdEntry, Activity activity) {
        this.activityAdEntry = activityAdEntry;
        this.activity = activity;
    }

    @Override
    public final void safeRun() {
        if (activityAdEntry.isTrackedActivity(activity)) {
            activityAdEntry.stateObserver.onActivityResumed(activity);
            activityAdEntry.onSaveInstanceState(false);
            activityAdEntry.isFinishing = true;
            // For example, with shouldResumeAd false the handler runs. With it true, the handler
            // runs only if isResumePending() also holds.
            if ((!activityAdEntry.shouldResumeAd || activityAdEntry.isResumePending()) && !activity.isFinishing()) {
                activityAdEntry.handleResumedActivity(activity, ActivityAdEntry.makeWeakReference(activity));
            }
            // Cleared after handling, so the restored mark set by ActivityCreatedTask affects only
            // this first resume.
            activityAdEntry.setRestoredFromState(false);
        }
    }

    private ActivityAdEntry activityAdEntry;
    private Activity activity;
}
