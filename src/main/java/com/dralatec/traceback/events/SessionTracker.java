package com.dralatec.traceback.events;

import android.content.Context;

/**
 * Keeps the id of the current session.
 */
public final class SessionTracker {
    private SessionIdentifier session;
    private boolean active = false;

    public static SessionTracker getInstance(Context context) {
        return TracebackManager.getInstance().getSessionTracker();
    }

    public final synchronized void init() {
        active = true;
    }

    public final synchronized void release() {
        active = false;
        session = null;
    }

    /**
     * Keeps the session and hands it to the engine's connectors.
     */
    final synchronized void track(SessionIdentifier session) {
        this.session = session;
        TracebackManager.getInstance().connectorManager.setConfig(session);
    }

    final synchronized void reset() {
        session = null;
    }
}
