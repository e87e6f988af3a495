/*
 * Starts one script run on the main thread. safeRun registers the callback in the bridge map under
 * a fresh random UUID. It then loads a URL made of a decoded prefix and the script wrapped by
 * WebJsBridge.buildScript, so the page can report back under that id. If the WebView was never
 * created, it reports the bridge's stored error instead. An empty or null script does nothing and
 * never calls the callback.
 */
package com.dralatec.traceback.events;

import android.text.TextUtils;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

import java.util.UUID;

final class ScriptExecutor extends SafeRunnable {
    private static int flowSeed = 1; private static int flowState;
    private static char cipherKey3 = '\u64cc'; private static char cipherKey4 = '\uc340';
    private static char cipherKey1 = '\u6dc9'; private static char cipherKey2 = '\u4b90';

    private WebJsBridge bridge;
    private JsCallback callback;
    private String script;

    ScriptExecutor(WebJsBridge webJsBridge, String script, JsCallback jsCallback) {
        this.bridge = webJsBridge;
        this.script = script;
        this.callback = jsCallback;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        if (!TextUtils.isEmpty(this.script)) {
            int step = flowState + 3;
            flowSeed = step % 128;
            int parity = step % 2;
            String uuid = UUID.randomUUID().toString();
            // Registration comes before loading, so a reply dispatched by CallbackDispatcher can
            // find the callback.
            this.bridge.callbacks.put(uuid, this.callback);
            if (this.bridge.webView != null) {
                this.bridge.webView.loadUrl(new StringBuilder()
                        .append(decodeJsPrefix("").intern())
                        .append(WebJsBridge.buildScript(uuid, this.script)).toString());
                int next = flowState + 87;
                flowSeed = next % 128;
                int nextParity = next % 2;
                return;
            }
            // On this path the callback still sits in the map under its UUID, and the error text
            // is the decoded prefix followed by errorMessage.
            this.callback.onError(decodeJsPrefix("").intern() + this.bridge.errorMessage);
        }
    }

    /**
     * Deciphers the input two chars at a time with TeaCipher and the four static keys. The first
     * decoded char holds the length and the following chars are the text. The input must be
     * non-null and have an even length.
     */
    private static String decodeJsPrefix(String str) {
        char[] charArray = null;
        int step = flowSeed + 45;
        flowState = step % 128;
        if (step % 2 == 0) {
            if (str != null) {
                charArray = str.toCharArray();
            }
        } else {
            try {
                ((ScriptExecutor) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
            if (str != null) {
                charArray = str.toCharArray();
            }
        }
        char[] out = new char[charArray.length];
        char[] block = new char[2];
        for (int i = 0; i < charArray.length; i += 2) {
            block[0] = charArray[i];
            int second = i + 1;
            block[1] = charArray[second];
            TeaCipher.decrypt(block, cipherKey1, cipherKey2, cipherKey3, cipherKey4);
            out[i] = block[0];
            out[second] = block[1];
        }
        // If out[0] decodes to 3, the result is out[1] through out[3].
        char length = out[0];
        String result = new String(out, 1, length);
        int next = flowSeed + 71;
        flowState = next % 128;
        if (next % 2 != 0) {
            try {
                int unreachable = 37 / 0;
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
}
