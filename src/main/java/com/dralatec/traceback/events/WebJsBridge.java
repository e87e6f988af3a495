/*
 * Runs JavaScript in a WebView that never draws and returns the results through callbacks. The
 * constructor posts WebView creation to the main looper, so webView stays null until that runs.
 * evaluateScript formats a call, and ScriptExecutor stores its callback in the callbacks map and
 * loads the wrapped script. Page-side code then calls returnResultToJava on the registered
 * interface, and CallbackDispatcher answers the callback. destroy tears the WebView down on the
 * main thread.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.util.HashMap;

public final class WebJsBridge {
    private static char[] encodedChars = {}; private static long decodeKey = 6964523029865724532L;
    static int flowSeed = 1; static int flowState;
    WebView webView;
    /**
     * Keyed by the UUID from ScriptExecutor and emptied entry by entry by CallbackDispatcher. Both
     * reach it only through runnables sent via runOnMainThread, which is why the map itself is not
     * synchronized.
     */
    HashMap<String, JsCallback> callbacks = new HashMap<>();
    private Handler handler;

    /**
     * Set only when WebView construction throws; ScriptExecutor appends it to the error it
     * reports.
     */
    String errorMessage;

    public WebJsBridge(final Context context) {
        // The handler is written under the same lock that getHandler takes.
        synchronized (this) {
            this.handler = new Handler(Looper.getMainLooper());
            // Creation is posted even when the constructor runs on the main thread. A script
            // submitted from the main thread before this runs finds webView null and gets an error
            // with a null message.
            this.handler.post(new SafeRunnable() {
                @Override // com.dralatec.traceback.SafeRunnable
                public final void safeRun() {
                    WebJsBridge.this.webView = WebJsBridge.this.createWebView(context);
                }
            });
        }
    }

    private WebView createWebView(Context context) {
        WebView webView;
        try {
            webView = new WebView(context);
        } catch (Exception e) {
            this.errorMessage = e.getClass().getName() + decode('\0', 0, 2).intern() + e.getLocalizedMessage();
            return null;
        }
        int step = flowSeed + 45;
        flowState = step % 128;
        int parity = step % 2;
        // The view never draws, and JavaScript is enabled. The same decoded interface name is
        // registered here and passed twice to the template in buildScript.
        webView.setWillNotDraw(true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName(decode('\u24f9', 2, 5).intern());
        webView.setWebChromeClient(new ConsoleLogger(this));
        webView.addJavascriptInterface(new JsInterface(this), decode('\u20f5', 7, 13).intern());
        // The initial page URL is decoded from the table before the view is returned.
        webView.loadUrl(decode('\u06d1', 20, 11).intern());
        return webView;
    }

    // Runs directly when already on the main thread, otherwise posts to the main-thread handler.
    final void runOnMainThread(Runnable runnable) {
        Handler handler = getHandler();
        // With no handler, the runnable is neither run nor queued.
        if (handler != null) {
            int step = flowSeed + 89;
            flowState = step % 128;
            if (step % 2 != 0) {
                Thread thread = Thread.currentThread();
                Thread mainThread = Looper.getMainLooper().getThread();
                try {
                    int length = ((Object[]) null).length;
                } catch (Throwable th) {
                    throw th;
                }
                if (thread == mainThread) {
                    runnable.run();
                    return;
                }
            } else if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                runnable.run();
                return;
            }
            // Off the main thread the runnable is queued, so this method returns before it runs.
            handler.post(runnable);
        }
        int next = flowSeed + 17;
        flowState = next % 128;
        if (next % 2 != 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    /**
     * Formatting happens on the calling thread; registering and loading happen on the main thread.
     */
    final void evaluateScript(JsCallback jsCallback, String function, Object... args) {
        String script = MessageFormatter.format(function, args);
        runOnMainThread(new ScriptExecutor(this, script, jsCallback));
        int step = flowState + 119;
        flowSeed = step % 128;
        int parity = step % 2;
    }

    /**
     * Synchronized so the handler written inside the constructor's locked block is seen from any
     * thread.
     */
    private synchronized Handler getHandler() {
        Handler handler;
        int step = flowState + 91;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            handler = this.handler;
            try {
                ((WebJsBridge) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
        } else {
            handler = this.handler;
        }
        int next = flowSeed + 95;
        flowState = next % 128;
        if (next % 2 == 0) {
            return handler;
        }
        try {
            int unreachable = 79 / 0;
            return handler;
        } catch (Throwable th) {
            throw th;
        }
    }

    public final void destroy() {
        // Teardown does not touch the callbacks map, so callbacks still waiting are not called.
        runOnMainThread(new WebViewDestroyer(this));
        int step = flowState + 37;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable th) {
                throw th;
            }
        }
    }

    // Escapes the script and embeds it, together with the callback id, into the bridge call template.
    static String buildScript(String callbackId, String script) {
        int step = flowState + 103;
        flowSeed = step % 128;
        int parity = step % 2;
        // Applies four replacements in order, each turning a one- or two-char decoded sequence
        // into a longer one. Later replacements see the output of earlier ones, so changing the
        // order changes the result.
        String escaped = script.replace(decode('\0', 31, 1).intern(), decode('\udfdb', 32, 2).intern())
                .replace(decode('\u320d', 34, 1).intern(), decode('\0', 35, 2).intern())
                .replace(decode('\ub2c3', 37, 2).intern(), decode('\u7d22', 39, 3).intern())
                .replace(decode('\u9b2f', 42, 1).intern(), decode('\0', 43, 3).intern());
        // Fills the template with seven arguments: interface name, callback id, escaped script, a
        // 22-char decoded string, the interface name again, the id again, and the 22-char string
        // again.
        String result = String.format(decode('\u4ce6', 46, 126).intern(), decode('\u20f5', 7, 13).intern(), callbackId, escaped,
                decode('\0', 172, 22).intern(), decode('\u20f5', 7, 13).intern(), callbackId, decode('\0', 172, 22).intern());
        int next = flowSeed + 13;
        flowState = next % 128;
        int nextParity = next % 2;
        return result;
    }

    // Decodes a string from the packed character table.
    static String decode(char key, int offset, int length) {
        char[] chars = new char[length];
        int step = flowState + 123;
        flowSeed = step % 128;
        for (int i = 0; i < length; i++) {
            // Each char is the table entry XORed with the low 16 bits of i times decodeKey and
            // with key. At i = 0 the middle term is zero, so the first char is just
            // encodedChars[offset] ^ key.
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        String result = new String(chars);
        int next = flowSeed + 83;
        flowState = next % 128;
        if (next % 2 != 0) {
            try {
                ((WebJsBridge) null).baseHashCode();
                return result;
            } catch (Throwable th) {
                throw th;
            }
        }
        return result;
    }

    private int baseHashCode() {
        return super.hashCode();
    }

    /**
     * Builds a call expression. Each argument becomes a literal through toLiteral, the literals
     * are joined with a decoded separator, and the result goes into a decoded template with the
     * function name.
     */
    static final class MessageFormatter {
        private static int flowSeed = 1;
        private static int flowState;
        private static char[] encodedChars = {};
        private static long decodeKey = 5062983451643245190L;

        public static String format(String function, Object... args) {
            StringBuilder builder = new StringBuilder();
            int length = args.length;
            for (int i = 0; i < length; i++) {
                int step = flowState + 19;
                flowSeed = step % 128;
                int parity = step % 2;
                Object arg = args[i];
                // A separator is added only once the builder is non-empty. So (null, 1) gives "1",
                // while (1, null, 2) gives "1", two separators, then "2".
                if (builder.length() > 0) {
                    builder.append(decode('\ucf48', 0, 2).intern());
                }
                if (arg != null) {
                    int next = flowState + 109;
                    flowSeed = next % 128;
                    if (next % 2 == 0) {
                        builder.append(toLiteral(arg));
                        try {
                            int unreachable = 68 / 0;
                        } catch (Throwable th) {
                            throw th;
                        }
                    } else {
                        builder.append(toLiteral(arg));
                    }
                    int last = flowSeed + 91;
                    flowState = last % 128;
                }
            }
            // The template receives the function name first and the joined argument list second.
            return String.format(decode('\0', 2, 6).intern(), function, builder);
        }

        // Strings are escaped and quoted, numbers pass through, anything else becomes empty.
        private static String toLiteral(Object value) {
            int step = flowSeed + 81;
            flowState = step % 128;
            boolean isString;
            if (step % 2 != 0) {
                isString = value instanceof String;
                try {
                    int unreachable = 72 / 0;
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                isString = value instanceof String;
            }
            if (isString) {
                // The four ordered replacements escape the string, and the result is wrapped with
                // a 4-char decoded format.
                String escaped = ((String) value).replace(decode('\0', 8, 1).intern(), decode('\0', 9, 2).intern())
                        .replace(decode('\0', 11, 1).intern(), decode('\u15af', 12, 2).intern())
                        .replace(decode('\0', 14, 1).intern(), decode('\ube35', 15, 2).intern())
                        .replace(decode('\0', 17, 1).intern(), decode('\u2e72', 18, 2).intern());
                String literal = String.format(decode('\u0cd8', 20, 4).intern(), escaped);
                int next = flowState + 115;
                flowSeed = next % 128;
                int parity = next % 2;
                return literal;
            }
            // Non-strings are kept only if their toString parses as a double. Integer 42 gives
            // "42", and Boolean true gives "".
            String literal = "";
            try {
                Double.parseDouble(value.toString());
                literal = value.toString();
            } catch (NumberFormatException e) {
                return literal;
            }
            int next = flowState + 27;
            flowSeed = next % 128;
            int parity = next % 2;
            return literal;
        }

        /**
         * Uses the same XOR scheme as the outer decode, but with this class's own table and key.
         */
        private static String decode(char key, int offset, int length) {
            char[] chars = new char[length];
            int i = 0;
            int step = flowSeed + 11;
            flowState = step % 128;
            int parity = step % 2;
            while (i < length) {
                int next = flowSeed + 63;
                flowState = next % 128;
                if (next % 2 == 0) {
                    chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
                    i++;
                    continue;
                }
                chars[i] = (char) (encodedChars[offset * i] / (i - decodeKey) - key);
                i += 119;
            }
            return new String(chars);
        }
    }
}
