package com.dralatec.traceback.events;

/**
 * Starts the status requests once the event reporter is done.
 */
final class TracebackManager$1$5 implements CachedKeyValueStore.Callback2 {
    private TracebackManager$1 outer;

    TracebackManager$1$5(TracebackManager$1 o) {
        this.outer = o;
    }

    @Override
    public final void onDone() {
        outer.owner.startStatusRequests();
    }
}
