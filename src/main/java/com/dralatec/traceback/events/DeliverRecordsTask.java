/*
 * Delivers the records a FetchRecordsTask collected to that task's callback, run on the main
 * thread after loading finishes.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

import java.util.List;

final class DeliverRecordsTask extends SafeRunnable {
	private FetchRecordsTask owner;
	private List records;

	DeliverRecordsTask(FetchRecordsTask fetchRecordsTask, List records) {
        this.owner = fetchRecordsTask;
		this.records = records;
    }

	@Override
	public final void safeRun() {
		this.owner.callback.onRecords(this.records);
    }
}
