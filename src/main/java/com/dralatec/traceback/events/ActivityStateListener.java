/*
 * Adds to the platform activity lifecycle callbacks two hooks for the app entering foreground or
 * background.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.app.Application;

public interface ActivityStateListener extends Application.ActivityLifecycleCallbacks {
    void onAppReturnedToForeground(Activity activity);

    void onAppSentToBackground(Activity activity);
}
