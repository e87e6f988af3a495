package com.dralatec.traceback.events;

import com.dralatec.traceback.IWindowViewAdListener;

/**
 * Hands each window view ad event to the system listener, then to the event listener on the
 * connector thread.
 */
final class WindowViewListenerRelay extends ActivityAdListenerRelay {
    WindowViewListenerRelay(AdHandler owner, IWindowViewAdListener systemListener, IWindowViewAdListener eventListener) {
        super(owner, systemListener, eventListener);
    }
}
