/*
 * Retrieves the install attribution from the Adjust SDK on the main thread and hands it to an
 * AttributionCallback. fetchAttribution stores a retry task and then posts an AttributionRunnable,
 * and both of them call checkAttribution. Once Adjust returns an attribution, checkAttribution
 * schedules an AttributionReportTask and clears fetchHandler and retryTask. Otherwise it reposts
 * the retry task on fetchHandler after five seconds. Polling therefore goes on until an
 * attribution arrives or retryPending is false.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.SafeRunnable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Basically a wrapper for Adjust.
 */
public final class AttributionFetcher implements AttributionProvider {

    private static long xorKey = -5486094460204257603L;

    /**
     * Set by fetchAttribution, reposted by checkAttribution while no attribution exists, and set
     * to null once one is found.
     */
    Runnable retryTask;

    /**
     * Read under the class lock before each repost; while true, a missing attribution schedules
     * another check.
     */
    boolean retryPending = true;

    // Create a new Handler
    Handler fetchHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns Adjust.getAdid()'s value, or null after logging if the SDK call throws, so a report
     * can still be delivered without it.
     */
    static String fetchAdid() {
        try {
            return Adjust.getAdid();
        } catch (Throwable t) {
            LogUtils.LogError(decodeString("").intern(), decodeString("").intern(), t);
            return null;
        }
    }

    @Override
    public final void fetchAttribution(final Context context, final AttributionCallback callback) {
        // Must exist before the first check runs, because checkAttribution reposts this task when
        // Adjust has no attribution yet.
        retryTask = new SafeRunnable() {
            @Override
            public final void safeRun() {
                checkAttribution(AttributionFetcher.this, callback);
            }
        };

        // Create a new Handler
        Handler handler = new Handler(Looper.getMainLooper());

        // The first check runs later on the main thread, so fetchAttribution returns at once;
        // later retries go through fetchHandler, not this handler.
        handler.post(new AttributionRunnable(this, callback));
    }

    /**
     * Puts each declared field whose value is non-null into the map under its field name. A field
     * whose read or String cast throws is skipped, and null fields are left out. For example,
     * fields a="x", b=null and c=5 yield {a=x}.
     */
    static Map<String, String> toFieldMap(Object object) {
        Map<String, String> map = new HashMap<>();
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            try {
                if (field.get(object) != null) {
                    map.put(field.getName(), (String) field.get(object));
                }
            } catch (Exception e) {
                // Skip fields that cannot be read as strings.
            }
        }
        return map;
    }

    // Reports the attribution once Adjust has it, otherwise checks again after a delay.
    static void checkAttribution(AttributionFetcher fetcher, AttributionCallback callback) {
        try {
            final AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();

            if (attribution != null) {
                if (attribution != null) {
                    TaskRunner.runOnMainThread(new AttributionReportTask(fetcher, callback, attribution));
                }
                // Dropping the handler and the task after success leaves no retry scheduled
                // through them.
                fetcher.fetchHandler = null;
                fetcher.retryTask = null;
                return;
            }

            synchronized (AttributionFetcher.class) {
                if (fetcher.retryPending) {
                    // Retries every 5000 ms, one at a time, because each check posts at most one
                    // follow-up.
                    fetcher.fetchHandler.postDelayed(fetcher.retryTask, 5000L);
                }
            }
        } catch (Throwable t) {
            // Errors while checking are ignored.
        }
    }

    /**
     * The first input char is a seed and is not output. Each later char i is XORed with seed*i and
     * with the key's low bits, so an n-char input gives n-1 chars.
     */
    private static String decodeString(String obfuscated) {
        char[] chars = obfuscated != null ? obfuscated.toCharArray() : (char[]) null;
        char seed = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            result[i - 1] = (char) ((int) (chars[i]) ^ ((int) seed * i) ^ (int) xorKey);
        }

        return new String(result);
    }
}
