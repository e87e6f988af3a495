/*
 * Tears down the bridge's WebView on the main thread and does nothing when webView is already
 * null. Otherwise it removes the JavaScript interface, loads a decoded URL, stops loading, frees
 * memory below API 19, clears history and child views, and destroys the view. Finally it nulls the
 * bridge field, so later scripts report the stored error. Strings are deciphered from the static
 * key schedule through BlockCipher.
 */
package com.dralatec.traceback.events;

import android.os.Build;
import android.webkit.WebView;

import com.dralatec.traceback.SafeRunnable;

final class WebViewDestroyer extends SafeRunnable {
    private static int[] keySchedule = {}; private static int flowSeed = 1; private static int flowState;
    private WebJsBridge bridge;

    WebViewDestroyer(WebJsBridge webJsBridge) {
        this.bridge = webJsBridge;
    }

    @Override // com.dralatec.traceback.SafeRunnable
    public final void safeRun() {
        int step = flowSeed + 61;
        flowState = step % 128;
        if (step % 2 != 0) {
            WebView view = this.bridge.webView;
            try {
                ((WebViewDestroyer) null).baseHashCode();
            } catch (Throwable th) {
                throw th;
            }
            if (view == null) {
                int next = flowSeed + 125;
                flowState = next % 128;
                return;
            }
        } else if (this.bridge.webView == null) {
            int next = flowSeed + 125;
            flowState = next % 128;
            return;
        }
        // The interface is removed first so the page can no longer reach returnResultToJava during
        // teardown.
        this.bridge.webView.removeJavascriptInterface(decode(new int[0], 13).intern());
        this.bridge.webView.loadUrl(decode(new int[0], 11).intern());
        this.bridge.webView.stopLoading();
        if (Build.VERSION.SDK_INT < 19) {
            int next = flowState + 47;
            flowSeed = next % 128;
            if (next % 2 == 0) {
                this.bridge.webView.freeMemory();
                try {
                    ((WebViewDestroyer) null).baseHashCode();
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                this.bridge.webView.freeMemory();
            }
        }
        this.bridge.webView.clearHistory();
        this.bridge.webView.removeAllViews();
        this.bridge.webView.destroyDrawingCache();
        this.bridge.webView.destroy();
        // Clearing the field makes a second destroy do nothing and keeps ScriptExecutor away from
        // the destroyed view.
        this.bridge.webView = null;
        int last = flowSeed + 125;
        flowState = last % 128;
        int parity = last % 2;
    }

    /**
     * Splits each int into its high and low 16-bit halves. BlockCipher deciphers four chars for
     * each pair of ints, in decrypt mode, using a copy of the key schedule, and the first length
     * chars are kept. data needs an even count of ints, and length may be at most twice that
     * count.
     */
    private static String decode(int[] data, int length) {
        int step = flowState + 27;
        flowSeed = step % 128;
        int parity = step % 2;
        char[] block = new char[4];
        char[] out = new char[data.length << 1];
        // The clone keeps the shared static schedule unchanged even if processBlock writes into
        // the key array.
        int[] key = keySchedule.clone();
        for (int i = 0; i < data.length; i += 2) {
            int next = flowState + 61;
            flowSeed = next % 128;
            int nextParity = next % 2;
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            int second = i + 1;
            block[2] = (char) (data[second] >> 16);
            block[3] = (char) data[second];
            BlockCipher.processBlock(block, key, false);
            // The ints at i = 2 and 3 fill out[4] through out[7].
            int target = i << 1;
            out[target] = block[0];
            out[target + 1] = block[1];
            out[target + 2] = block[2];
            out[target + 3] = block[3];
            int last = flowState + 111;
            flowSeed = last % 128;
        }
        return new String(out, 0, length);
    }

    private int baseHashCode() {
        return super.hashCode();
    }
}
