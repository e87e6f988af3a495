/*
 * One step of FrameDispatcher's frame loop. While the dispatcher's frameScheduled flag is set, it
 * notifies every listener and re-arms itself for the next frame through Choreographer. Once the
 * flag is cleared, it stops and drops the shared callback.
 */
package com.dralatec.traceback.events;

import android.os.Build;
import android.view.Choreographer;

import com.dralatec.traceback.FrameListener;
import com.dralatec.traceback.SafeRunnable;

final class FrameTask extends SafeRunnable {
	private FrameDispatcher owner;

	FrameTask(FrameDispatcher frameDispatcher) {
        this.owner = frameDispatcher;
    }

    @Override
    public final void safeRun() {
        // Locks on the dispatcher so the listener set and flag cannot change while listeners are
        // notified.
        synchronized (this.owner) {
            if (this.owner.frameScheduled) {
                for (FrameListener frameListener : this.owner.listeners) {
                    frameListener.onFrameChanged();
                }
                // Without Choreographer (before API 16) frames are polled every 50 ms.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    this.owner.mainHandler.postDelayed(this, 50);
                    return;
                }

                // One callback wrapping this task is kept on the dispatcher and posted again each
                // frame, instead of a new object every frame.
                if (this.owner.frameCallback == null) {
                    this.owner.frameCallback = new FrameCallbackImpl(this);
                }
                Choreographer.getInstance().postFrameCallback(this.owner.frameCallback);
            } else {
                // Dropping the callback lets the next scheduleFrame build a fresh one around its
                // new FrameTask.
                this.owner.frameCallback = null;
            }
        }
    }
}
