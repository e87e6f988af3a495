package com.dralatec.traceback;

/**
 * Receives the events of an ad shown in a view: the view, and the activity it is in.
 */
public interface IViewAdListener extends IAdListener<Object, Object> {
}
