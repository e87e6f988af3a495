/*
 * Forwards activity pause and resume callbacks to the owning handler's sendEvent, with a payload
 * that buildEventData makes from the activity.
 */
package com.dralatec.traceback.events;

import android.app.Activity;

/**
 * Sends activity resumed and paused events through the owning handler.
 */
final class ActivityLifecycleRelay extends ActivityLifecycleAdapter {
    private AdHandler owner;

    ActivityLifecycleRelay(AdHandler owner2) {
        owner = owner2;
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        owner.sendEvent(owner.EVENT_ACT_PAUSED, owner.buildEventData(activity));
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        owner.sendEvent(owner.EVENT_ACT_RESUMED, owner.buildEventData(activity));
    }
}
