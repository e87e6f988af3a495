/*
 * Static entry points log an error or message through LogUtils and forward it to an
 * EventDispatcher held by weak reference. setDispatcher is called first. Each logging method then
 * reads a line number from a fixed depth of the current stack, builds a source-line string, and
 * hands everything to dispatch or directly to the dispatcher. The logging and dispatch methods
 * catch every Throwable, so reporting failures never reach the caller. Text fragments come from
 * decode, which XORs characters with the class key.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;
import android.util.Log;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public final class ErrorReporter {

    /**
     * Held weakly, so this reference does not keep the dispatcher alive; once it is collected, get
     * returns null and events are only logged.
     */
    private static WeakReference<EventDispatcher> dispatcherRef;
    private static long decodeKey = 256554967448787600L;

    public static void setDispatcher(EventDispatcher dispatcher) {
        dispatcherRef = new WeakReference<EventDispatcher>(dispatcher);
    }

    /**
     * Follows getCause links down to the innermost throwable; t must not be null.
     */
    public static Throwable rootCause(Throwable t) {
        while (t.getCause()!= null) {
            t = t.getCause();
        }

        return t;
    }

    public static void logError(String tag, String message, Throwable t, boolean forProduction) {
        try {
            logErrorInternal(tag, message, t, forProduction, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Same as logError, with identical arguments.
     */
    public static void report(String tag, String message, Throwable t, boolean forProduction) {
        logError(tag, message, t, forProduction);
    }

    public static void logErrorInternal(String tag, String message, Throwable t, boolean forProduction, boolean preferStackTrace) {
        try {
            // A fixed index means the frame chosen depends on how many calls sit above this
            // method; a stack shorter than five frames throws, and that throw is swallowed.
            int currentLine = Thread.currentThread().getStackTrace()[4].getLineNumber();
            // Outside production, it logs the line number and then the message with its throwable;
            // in production, it sends the message through ExtLogError and logs the throwable only
            // when one is present.
            if (!forProduction) {
                LogUtils.LogError(tag, decode("").intern() + currentLine);
                LogUtils.LogError(tag, message, t);
            } else {
                LogUtils.ExtLogError(tag, message);
                if (t != null) {
                    LogUtils.LogError(tag, decode("").intern(), t);
                }
            }

            dispatch(tag, message, decode("").intern() + currentLine, currentLine, t, null, false, preferStackTrace);
        } catch (Throwable ignored) {
        }
    }

    public static void logWithData(String tag, String message, String traceback, Throwable t, JSONObject data) {
        try {
            // Index 5 reaches one frame deeper than the other entry points.
            int currentLine = Thread.currentThread().getStackTrace()[5].getLineNumber();
            // Passing true makes dispatch append the line number to the traceback and log it
            // before sending.
            dispatch(tag, message, traceback, currentLine, t, data, true, false);
        } catch (Throwable ignored) {
        }
    }

    public static void logErrorWithTag(String tag, String message, String traceback, Throwable t) {
        try {
            int currentLine = Thread.currentThread().getStackTrace()[4].getLineNumber();
            dispatch(tag, message, traceback, currentLine, t, null, false, false);
        } catch (Throwable ignored) {
        }
    }

    private static void dispatch(String tag, String message, String traceback, int currentLine, Throwable t, JSONObject jsonData, boolean logError, boolean preferStackTrace) {
        try {
            String sourceLine = traceback;
            if (logError) {
                // Only in this mode is the line number appended, so the source line sent differs
                // between the two modes.
                sourceLine += decode("").intern() + currentLine;
                LogUtils.LogError(tag, decode("").intern() + sourceLine + decode("").intern());
                LogUtils.LogError(tag, message, t);
            }

            EventDispatcher dispatcher = dispatcherRef.get();
            if (dispatcher != null) {
                // Log.getStackTraceString returns an empty string for a null throwable; the
                // deduplicating send receives preferStackTrace unchanged.
                dispatcher.sendEventDeduped(tag, message, sourceLine, Log.getStackTraceString(t), jsonData, preferStackTrace);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void logMessage(String tag, String message, String traceback, String data) {
        String sourceLine;
        EventDispatcher dispatcher;
        try {
            int currentLine = Thread.currentThread().getStackTrace()[4].getLineNumber();
            // A null or empty traceback ends the call with nothing logged or sent.
            if (!TextUtils.isEmpty(traceback)) {
                sourceLine = traceback + decode("").intern() + currentLine;
            } else {
                return;
            }

            LogUtils.LogError(tag, decode("").intern() + sourceLine + decode("").intern());
            LogUtils.LogError(tag, message + (data != null ? (decode("").intern() + data) : ""));
            dispatcher = dispatcherRef.get();
            if (dispatcher == null) {
                return;
            }
        } catch (Throwable ignored) {
            return;
        }

        // Sending sits in its own try, so a dispatcher failure is swallowed after logging has
        // already happened.
        try {
            dispatcher.sendEvent(tag, message, sourceLine, data);
        } catch (Throwable ignored) {
        }
    }

    // The first character is the mask for the remaining ones
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        char mask = chars[0];
        char[] result = new char[chars.length - 1];
        for (int i = 1; i < chars.length; i++) {
            // Each character at position i is XORed with i times the mask and with the class key;
            // the result is one character shorter than the input.
            result[i - 1] = (char) (int) (chars[i] ^ i * mask ^ decodeKey);
        }
        return new String(result);
    }
}
