/*
 * Runs the creation step for the activity the entry tracks. It tells the entry's observer,
 * prepares the entry, and then rebuilds the resume flags from the saved bundle. This way a
 * recreated activity keeps whether an ad should resume.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Bundle;

import com.dralatec.traceback.SafeRunnable;

final class ActivityCreatedTask extends SafeRunnable {

    ActivityCreatedTask(ActivityAdEntry activityAdEntry, Activity activity, Bundle bundle) {
        this.activityAdEntry = activityAdEntry;
        this.activity = activity;
        this.savedState = bundle;
    }

    @Override
    public final void safeRun() {
        if (activityAdEntry.isTrackedActivity(activity)) {
            activityAdEntry.stateObserver.onActivityCreated(activity, savedState);
            // isFinishing is reset to false here and becomes true below only when the restored
            // shouldResumeAd flag is true. ActivityResumedTask later sets it true in every case.
            activityAdEntry.beforeActivityCreated();
            activityAdEntry.isFinishing = false;
            if (savedState != null) {
                // Reads the flag that SaveInstanceStateTask wrote under the same key. The
                // getBoolean call yields false if the key is absent.
                activityAdEntry.shouldResumeAd = savedState.getBoolean(ActivityAdEntry.shouldResumeAdKey());
                if (activityAdEntry.shouldResumeAd)
                    activityAdEntry.isFinishing = true;
                activityAdEntry.setRestoredFromState(true);
            } else {
                activityAdEntry.shouldResumeAd = false;
            }
        }
    }

    private ActivityAdEntry activityAdEntry;
    private Activity activity;
    private Bundle savedState;
}
