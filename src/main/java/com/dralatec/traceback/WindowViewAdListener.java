package com.dralatec.traceback;

/**
 * An {@link IWindowViewAdListener} that ignores every event; stands in for a listener that is not given.
 */
public class WindowViewAdListener extends ViewAdListener implements IWindowViewAdListener {
}
