package com.dralatec.traceback.events;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.Toast;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Clocks, version comparison and small task helpers of the engine.
 */
final class Clock {
    private Clock() {
    }

    static long now() {
        return System.currentTimeMillis();
    }

    static long getWallTime() {
        return System.currentTimeMillis();
    }

    static long getUptime() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Compares two dotted versions part by part as numbers; a missing part counts as 0.
     */
    static int compareVersions(String first, String second) {
        String[] a = first.split("\\.");
        String[] b = second.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
            int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
            if (x != y) {
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    @SuppressWarnings("unchecked")
    static void runTask(AsyncTask task, Object... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    /**
     * The content of a signed answer: the content when the signature is the HMAC-SHA256 of
     * content and timestamp under the shared key, else an empty string.
     */
    static String combine(String signature, String sharedKey, String content, String timestamp) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(sharedKey.getBytes("UTF-8"), "HmacSHA256"));
        byte[] expected = mac.doFinal((content + timestamp).getBytes("UTF-8"));
        return Base64.encodeToString(expected, Base64.NO_WRAP).equals(signature) ? content : "";
    }
}
