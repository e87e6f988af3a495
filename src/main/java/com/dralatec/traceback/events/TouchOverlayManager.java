package com.dralatec.traceback.events;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.Window;

import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Holds the statistics of the last touch event, read by the event generators; before the first
 * touch its start time is -1 (no touch). Its listener wraps the window callback of each resumed
 * activity, which records each touch of the window, whatever view takes it, and passes it on.
 */
public final class TouchOverlayManager {
    private static TouchOverlayManager instance;

    private volatile ViewFinder lastTouchEvent = new ViewFinder(-1, -1, -1, -1);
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
                recordTouches(activity);
            }
        };
        ActivityTracker.getInstance().addListener(listener);
        final Activity current = ActivityTracker.getInstance().getCurrentActivity();
        if (current != null) {
            TaskRunner.runOnMainThread(new SafeRunnable() {
                @Override
                public void safeRun() {
                    recordTouches(current);
                }
            });
        }
    }

    final void recordTouches(Activity activity) {
        final Window.Callback callback = activity.getWindow().getCallback();
        if (Proxy.isProxyClass(callback.getClass())) {
            return;
        }
        activity.getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(
                Window.Callback.class.getClassLoader(), new Class<?>[] {Window.Callback.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("dispatchTouchEvent")) {
                            MotionEvent event = (MotionEvent) args[0];
                            lastTouchEvent = new ViewFinder((int) event.getX(), (int) event.getY(),
                                    event.getDownTime(), event.getEventTime());
                        }
                        try {
                            return method.invoke(callback, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                }));
    }
}
