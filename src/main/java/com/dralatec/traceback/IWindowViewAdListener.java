package com.dralatec.traceback;

/**
 * Receives the events of an ad shown in its own window: the ad's web view, and the window's root view.
 */
public interface IWindowViewAdListener extends IAdListener<Object, Object> {
}
