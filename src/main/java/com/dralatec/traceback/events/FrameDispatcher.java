/*
 * Singleton that drives a per-frame loop on the main thread, calling onFrameChanged on each
 * registered FrameListener every frame. scheduleFrame starts the loop by posting a FrameTask,
 * which re-arms itself while frameScheduled stays true. App lifecycle events clear the flag on
 * backgrounding and restart the loop on return. Listener changes are posted to the main handler,
 * and the shared fields are read and written under the dispatcher's monitor.
 */
package com.dralatec.traceback.events;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashSet;
import java.util.Set;

public final class FrameDispatcher {
    /**
     * True while a loop is active; it keeps scheduleFrame from starting a second loop, and
     * clearing it makes the next FrameTask run stop.
     */
    boolean frameScheduled;
    /**
     * Created once per loop by FrameTask and reused for every frame; set back to null when the
     * loop stops.
     */
    Choreographer.FrameCallback frameCallback;
    Set<FrameListener> listeners = new HashSet();
    private static FrameDispatcher instance;
    private ActivityLifecycleAdapter lifecycleListener;
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Lazily created on the first call; the method is synchronized so concurrent first calls get
     * the same instance.
     */
    public static synchronized FrameDispatcher getInstance() {
        if (instance == null) {
            instance = new FrameDispatcher();
        }
        return instance;
    }

    private FrameDispatcher() {
    }

    public final synchronized void startListening() {
        // Only the first call registers with ActivityTracker and tries to start the loop; later
        // calls do nothing.
        if (this.lifecycleListener == null) {
            final FrameDispatcher owner = this;
            this.lifecycleListener = new ActivityLifecycleAdapter() {
                @Override
                public final void onAppSentToBackground(Activity activity) {
                    owner.onAppBackground();
                }

                @Override
                public final void onAppReturnedToForeground(Activity activity) {
                    owner.scheduleFrame();
                }
            };
            ActivityTracker.getInstance().addListener(this.lifecycleListener);
            scheduleFrame();
        }
    }

    public final void addListener(FrameListener frameListener) {
        final FrameDispatcher owner = this;
        // Posting to the main handler keeps the set's changes on the main thread. Adding a
        // listener also starts the loop if it was idle.
        this.mainHandler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                synchronized (owner) {
                    owner.listeners.add(frameListener);
                    owner.scheduleFrame();
                }
            }
        });
    }

    public final void removeListener(FrameListener frameListener) {
        final FrameDispatcher owner = this;
        // Removing the last listener does not clear frameScheduled, so an active loop keeps
        // running with nothing to notify.
        this.mainHandler.post(new SafeRunnable() {
            @Override
            public final void safeRun() {
                synchronized (owner) {
                    owner.listeners.remove(frameListener);
                }
            }
        });
    }

    private synchronized void scheduleFrame() {
        // Does nothing if a loop is already running or nobody is listening; otherwise it marks the
        // loop active before posting its first step.
        if (!(this.frameScheduled || this.listeners.isEmpty())) {
            this.frameScheduled = true;
            this.mainHandler.post(new FrameTask(this));
        }
    }

    private synchronized void onAppBackground() {
        // Only clears the flag; the pending frame step sees it false and ends the loop.
        this.frameScheduled = false;
    }
}
