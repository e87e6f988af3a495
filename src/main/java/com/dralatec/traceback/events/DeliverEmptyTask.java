/*
 * Answers a fetch with an empty list, used when FetchRecordsTask fails and has no records to
 * deliver.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;

final class DeliverEmptyTask extends SafeRunnable {
	private FetchRecordsTask owner;

	DeliverEmptyTask(FetchRecordsTask fetchRecordsTask) {
        this.owner = fetchRecordsTask;
    }

    @Override
    public final void safeRun() {
		this.owner.callback.onRecords(new ArrayList<>());
    }
}
