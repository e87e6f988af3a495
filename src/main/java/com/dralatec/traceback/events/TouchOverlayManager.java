package com.dralatec.traceback.events;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dralatec.traceback.SafeRunnable;

/**
 * Holds the statistics of the last touch event, read by the event generators. Its listener puts a
 * transparent overlay on the content of each resumed activity, which records each touch that starts
 * there and passes the touch on.
 */
public final class TouchOverlayManager {
    private static TouchOverlayManager instance;
    private static final Object OVERLAY_TAG = new Object();

    private volatile ViewFinder lastTouchEvent = new ViewFinder();
    private ActivityLifecycleAdapter listener;

    public static synchronized TouchOverlayManager getInstance() {
        if (instance == null) {
            instance = new TouchOverlayManager();
        }
        return instance;
    }

    private TouchOverlayManager() {
    }

    final ViewFinder getLastTouchEvent() {
        return lastTouchEvent;
    }

    /**
     * Starts recording the touches of the current and of each resumed activity.
     */
    public final synchronized void installListener() {
        if (listener != null) {
            return;
        }
        listener = new ActivityLifecycleAdapter() {
            @Override
            public void onActivityResumed(Activity activity) {
                addOverlay(activity);
            }
        };
        ActivityTracker.getInstance().addListener(listener);
        final Activity current = ActivityTracker.getInstance().getCurrentActivity();
        if (current != null) {
            TaskRunner.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    addOverlay(current);
                }
            });
        }
    }

    final void addOverlay(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup) || content.findViewWithTag(OVERLAY_TAG) != null) {
            return;
        }
        View overlay = new View(activity) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                lastTouchEvent = new ViewFinder((int) event.getX(), (int) event.getY(),
                        event.getDownTime(), event.getEventTime());
                return false;
            }
        };
        overlay.setTag(OVERLAY_TAG);
        ((ViewGroup) content).addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
