/*
 * Adapts Choreographer's frame callback to FrameTask, rerunning the task on each frame it is
 * posted for.
 */
package com.dralatec.traceback.events;

import android.view.Choreographer;

final class FrameCallbackImpl implements Choreographer.FrameCallback {
	private FrameTask owner;

	FrameCallbackImpl(FrameTask frameTask) {
        this.owner = frameTask;
    }

	@Override
    public final void doFrame(long j) {
        this.owner.run();
    }
}
