/*
 * Copies messages from the page's JavaScript console to the debug log. The bridge installs it as
 * the WebView's chrome client. Both console callbacks go through logConsole, which joins level,
 * message, line number and source id with separators that decodeLog rebuilds from the static
 * character table. Each callback then still calls the WebChromeClient default. decodeLog and the
 * flow counters are static and shared by all instances.
 */
package com.dralatec.traceback.events;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.dralatec.traceback.LogUtils;

final class ConsoleLogger extends WebChromeClient {
    private static int flowSeed = 1;
    private static char[] charTable = {};

    private WebJsBridge bridge;
    private static int flowState;

    ConsoleLogger(WebJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The level is joined to a decoded suffix; the arguments go in logConsole's order of
        // level, sourceId, line number, then message.
        logConsole(consoleMessage.messageLevel() + decodeLog(false, new int[0], "").intern(), consoleMessage.sourceId(), consoleMessage.lineNumber(), consoleMessage.message());
        // The superclass result is returned, so the WebChromeClient default decides whether the
        // message counts as handled.
        boolean onConsoleMessage = super.onConsoleMessage(consoleMessage);
        int step = flowSeed + 91;
        flowState = step % 128;
        int parity = step % 2;
        return onConsoleMessage;
    }

    @Override // android.webkit.WebChromeClient
    public final void onConsoleMessage(String message, int lineNumber, String sourceId) {
        int step = flowSeed + 77;
        flowState = step % 128;
        if (step % 2 == 0) {
            // This older overload passes an empty level, gives message as logConsole's sourceId
            // argument, and gives sourceId as its message argument.
            logConsole("", message, lineNumber, sourceId);
            super.onConsoleMessage(message, lineNumber, sourceId);
        } else {
            logConsole("", message, lineNumber, sourceId);
            super.onConsoleMessage(message, lineNumber, sourceId);
            try {
                int unreachable = 10 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Both the tag and the separators come from decodeLog. The logged text is level, message, a
     * separator, the line number, another separator, then the source id.
     */
    private static void logConsole(String level, String sourceId, int lineNumber, String message) {
        String decodeLog = decodeLog(false, new int[0], "");
        LogUtils.LogDebug(decodeLog.intern(), level + message + decodeLog(true, new int[0], null).intern() + lineNumber + decodeLog(false, new int[0], "").intern() + sourceId);
        int step = flowSeed + 45;
        flowState = step % 128;
        if (step % 2 != 0) {
            try {
                ((ConsoleLogger) null).baseHashCode();
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Copies spec[1] chars from the table, starting at spec[0]. When flags is non-null, each char
     * is unmasked against the previous decoded char, and flag bytes of 1 change the arithmetic.
     * The result is then rotated left by spec[3], optionally reversed, and lowered by spec[2] when
     * that is positive. spec needs at least four entries, and a non-null flags needs at least
     * spec[1] bytes.
     */
    private static String decodeLog(boolean reverse, int[] spec, String flags) {
        try {
            byte[] bytes = flags != null ? flags.getBytes("ISO-8859-1") : null;
            int index = 0;
            int start = spec[0];
            int length = spec[1];
            int delta = spec[2];
            int rotation = spec[3];
            char[] table = charTable;
            char[] chars = new char[length];
            System.arraycopy(table, start, chars, 0, length);
            char[] decoded;
            if (bytes != null) {
                decoded = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (bytes[i] == 1) {
                        int step = flowState + 123;
                        flowSeed = step % 128;
                        if (step % 2 == 0) {
                            decoded[i] = (char) (chars[i] / 1 - 1 - previous);
                        } else {
                            decoded[i] = (char) ((chars[i] << 1) + 1 - previous);
                        }
                    } else {
                        decoded[i] = (char) ((chars[i] << 1) - previous);
                        int step = flowState + 59;
                        flowSeed = step % 128;
                        int parity = step % 2;
                    }
                    // Each step depends on the char decoded just before it, so the chars must be
                    // decoded in order from the first.
                    previous = decoded[i];
                }
            } else {
                decoded = chars;
            }
            // This is a left rotation: "abcde" with rotation 2 becomes "cdeab", because copy[0..2)
            // moves to the end and copy[2..5) moves to the front.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, decoded, split, rotation);
                System.arraycopy(copy, rotation, decoded, 0, split);
            }
            char[] out;
            if (reverse) {
                out = new char[length];
                // Reversal reads from the end: "cdeab" becomes "baedc".
                for (int i = 0; i < length; i++) {
                    int step = flowSeed + 7;
                    flowState = step % 128;
                    int parity = step % 2;
                    out[i] = decoded[length - i - 1];
                }
            } else {
                out = decoded;
            }
            if (delta > 0) {
                while (index < length) {
                    int step = flowState + 81;
                    flowSeed = step % 128;
                    if (step % 2 == 0) {
                        out[index] >>= spec[4];
                        index += 98;
                        continue;
                    }
                    // Every char is lowered by the same delta, spec[2].
                    out[index] -= spec[2];
                    index++;
                }
            }
            String result = new String(out);
            int step = flowState + 37;
            flowSeed = step % 128;
            int parity = step % 2;
            return result;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
