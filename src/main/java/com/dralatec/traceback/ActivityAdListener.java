package com.dralatec.traceback;

/**
 * An {@link IActivityAdListener} that ignores every event; stands in for a listener that is not given.
 */
public class ActivityAdListener extends ViewAdListener implements IActivityAdListener {
}
