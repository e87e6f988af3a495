/*
 * Declares a single-method callback type for a unit of work.
 */
package com.dralatec.traceback.events;

public interface Task {
	/**
	 * With no arguments or return value, any effect must be a side effect.
	 */
	public void execute();
}
