/*
 * Writes the entry's shouldResumeAd flag into the outgoing bundle under the key
 * ActivityCreatedTask reads back, then marks the entry's state as saved. This carries the flag
 * across recreation of the tracked activity.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class SaveInstanceStateTask extends SafeRunnable {

    SaveInstanceStateTask(ActivityAdEntry activityAdEntry, Activity activity, Bundle bundle) {
        this.activityAdEntry = activityAdEntry;
        this.activity = activity;
        this.outState = bundle;
    }

    @Override
    public final void safeRun() {
        if (activityAdEntry.isTrackedActivity(activity)) {
            activityAdEntry.stateObserver.onActivitySaveInstanceState(activity, outState);
            // A null bundle skips only the write. The observer call and the saved mark still
            // happen.
            if (outState != null) {
                final String displayKey = ActivityAdEntry.shouldResumeAdKey();
                final boolean isVisible = activityAdEntry.shouldResumeAd;
                outState.putBoolean(displayKey, isVisible);
            }
            // ActivityResumedTask passes false to the same method, so this mark holds only between
            // a save and the next resume.
            activityAdEntry.onSaveInstanceState(true);
        }
    }

    private ActivityAdEntry activityAdEntry;
    private Activity activity;
    private Bundle outState;
}
