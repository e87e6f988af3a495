/*
 * Checks that once ActivityTracker is initialized and the touch listener installed, a touch on the
 * window reaches TouchOverlayManager, which keeps that touch's start time.
 */
package com.dralatec.traceback.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTest {
    @Test
    public void aTapOnARaisedButtonIsRecorded() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Button button = new Button(activity);
        activity.setContentView(button);
        // -1 is expected as the start time before any touch has been recorded.
        assertEquals(-1, TouchOverlayManager.getInstance().getLastTouchEvent().getStartTime());
        ActivityTracker.getInstance().initialize(activity.getApplication(), activity);
        TouchOverlayManager.getInstance().installListener();
        // Running the main looper lets layout and the queued installing work finish, so the button
        // gets its size.
        shadowOf(Looper.getMainLooper()).idle();
        // Precondition: the button must be raised and laid out for the touch below to land on it.
        assertTrue(button.getZ() > 0 && button.getWidth() > 0);
        long now = SystemClock.uptimeMillis();
        // A down event at (5, 5), inside the button, with both down time and event time set to
        // now.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The recorded start time is expected to be the event's down time, now.
        assertEquals(now, TouchOverlayManager.getInstance().getLastTouchEvent().getStartTime());
    }
}
