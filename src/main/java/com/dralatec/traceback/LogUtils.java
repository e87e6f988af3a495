/*
 * A static utility class; the private constructor keeps it from being instantiated.
 */
package com.dralatec.traceback;

import android.util.Log;

/**
 * Log helpers of the SDK: debug and internal errors only while debug logging is on,
 * the external ones always.
 */
public final class LogUtils {
    /**
     * Global and unsynchronized: setting it to true anywhere turns on debug and internal error
     * output for every caller at once.
     */
    public static boolean logDebug = false;

    private LogUtils() {
    }

    public static void LogDebug(String tag, String message) {
        if (logDebug) {
            Log.d(tag, message);
        }
    }

    public static void LogDebug(String tag, String message, Object data) {
        if (logDebug) {
            // The data is joined after a space by string concatenation, so a null value prints as
            // "null".
            Log.d(tag, message + " " + data);
        }
    }

    public static void LogError(String tag, String message) {
        if (logDebug) {
            Log.e(tag, message);
        }
    }

    public static void LogError(String tag, String message, Throwable t) {
        if (logDebug) {
            Log.e(tag, message, t);
        }
    }

    public static void ExtLogError(String tag, String message) {
        Log.e(tag, message);
    }

    public static void ExtLogInfo(String tag, String message) {
        Log.i(tag, message);
    }
}
