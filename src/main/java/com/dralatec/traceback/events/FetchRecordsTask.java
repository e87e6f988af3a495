/*
 * Runs on the store's handler to load up to limit stored records for a RecordManager, turning each
 * JSON value into a TraceMessage and posting the list back to the main thread through
 * DeliverRecordsTask. Entries that fail to parse are logged and skipped. If the task fails
 * outright, DeliverEmptyTask gives the callback an empty list instead.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class FetchRecordsTask extends SafeRunnable {
   private static char keyChar2 = '\u3b55';
   private static char keyChar4 = '\u3c67';
   private static char keyChar3 = '\ufc92';
   private static int seedIndex = 1;
   private static char keyChar1 = '\ub417';
   private static int guard = 0;
	private RecordManager manager;
	private int limit;
	/**
	 * Package-visible so DeliverRecordsTask and DeliverEmptyTask can reach it through their owner
	 * field.
	 */
	final RecordManager.RecordsCallback callback;

	FetchRecordsTask(RecordManager manager, int limit, RecordManager.RecordsCallback callback) {
        this.manager = manager;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        List records = new ArrayList();
        // The query key is the manager's prefix plus a decoded suffix, capped at limit entries;
        // only the map's values, the JSON strings, are used and its keys are ignored.
        for (String json : this.manager.store.queryEntriesLimited(this.manager.prefix + decodeName("").intern(), this.limit).values()) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // Each record is built from a nested JSON object and a string field of the same
                // entry, with the boolean argument set to true.
                records.add(new TraceMessage(jsonObject.getJSONObject(decodeName("").intern()), true, jsonObject.getString(decodeName("").intern())));
                seedIndex = (guard + 71) % 128;
                int i = seedIndex % 2;
            } catch (Exception e) {
                // A bad entry does not end the loop: its raw JSON is logged under the manager's
                // tag and the remaining entries are still read.
                LogUtils.LogError(RecordManager.decodeString(true, new int[]{}, "").intern() + this.manager.tag + RecordManager.decodeString(true, new int[]{}, null).intern(), decodeName("").intern() + json);
            }
        }
        TaskRunner.runOnMainThread(new DeliverRecordsTask(this, records));
    }

    @Override
    public final void onThrowableCaught(Throwable th) {
        // Keeps the base handling, then still answers the callback with an empty list so the
        // caller gets a reply even after a failure.
        super.onThrowableCaught(th);
        TaskRunner.runOnMainThread(new DeliverEmptyTask(this));
        seedIndex = (guard + 67) % 128;
        int i = seedIndex % 2;
    }

   private static String decodeName(String s) {
        char[] a = null;
        seedIndex = (guard + 107) % 128;
        if (seedIndex % 2 == 0) {
            int length = ((Object[]) null).length;
            if (s != null) {
                a = s.toCharArray();
            }
        } else if (s != null) {
            a = s.toCharArray();
        }
        char[] cArr = new char[a.length];
        // The input is read two chars at a time, and each pair is deciphered in place with the
        // four key chars passed in the order 3, 4, 1, 2.
        for (int i = 0; i < a.length; i += 2) {
            seedIndex = (guard + 107) % 128;
            int i2 = seedIndex % 2;
            char[] cArr2 = new char[]{a[i], a[i + 1]};
            TeaCipher.decipher(cArr2, keyChar3, keyChar4, keyChar1, keyChar2);
            cArr[i] = cArr2[0];
            cArr[i + 1] = cArr2[1];
        }
        // The first decoded char holds the length of the text that follows.
        int i3 = cArr[0];
        String str = new String(cArr, 1, i3);
        guard = (seedIndex + 9) % 128;
        if (guard % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return str;
    }
}
