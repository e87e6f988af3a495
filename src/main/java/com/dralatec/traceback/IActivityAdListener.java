package com.dralatec.traceback;

/**
 * Receives the events of an ad shown in its own activity: the ad's web view, and the activity.
 */
public interface IActivityAdListener extends IAdListener<Object, Object> {
}
