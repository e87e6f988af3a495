package com.dralatec.traceback.events;

/**
 * Starts the status requests once the event reporter is done.
 */
final class StatusRequestStarter implements CachedKeyValueStore.DoneCallback {
    private ManagerInitTask outer;

    StatusRequestStarter(ManagerInitTask outer) {
        this.outer = outer;
    }

    @Override
    public final void onDone() {
        outer.owner.startStatusRequests();
    }
}
