/*
 * Runs one JavaScript call for a JsFunctionCall as a SafeRunnable posted to the bridge's main
 * thread. If the owning call is not yet resolved, it asks the bridge to run a ScriptExecutor for
 * the function name, with a ResultHandler that stores prefix and suffix on the owner and then
 * evaluates the script. Otherwise it evaluates at once with the stored prefix. The fields carry
 * the callback, script and arguments across that asynchronous step for ResultHandler to read.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.SafeRunnable;

final class CallTask extends SafeRunnable {
    /**
     * Shared call object: its resolved flag chooses the path below, its prefix and functionName
     * build the script, and ResultHandler writes back into it.
     */
    final JsFunctionCall owner;
    final WebJsBridge executor;
    final JsCallback callback;
    final String script;
    final Object[] args;

    CallTask(JsFunctionCall owner, WebJsBridge executor,
             JsCallback callback, String script, Object[] args) {
        this.owner = owner;
        this.executor = executor;
        this.callback = callback;
        this.script = script;
        this.args = args;
    }

    @Override
    public void safeRun() {
        // resolved becomes true only after ResultHandler parses a result, so each call made before
        // then, or after a failed parse, goes through resolution again.
        if (!(owner.resolved)) {
            executor.runOnMainThread(new ScriptExecutor(executor, owner.functionName,
                    new ResultHandler(this)));
        } else {
            // Script text is the stored prefix, a decoded separator, then the caller's script;
            // args pass through unchanged and the outcome goes to callback.
            executor.evaluateScript(callback, owner.prefix +
                    decodeString((byte) 114, "", 1).intern() + script,
                    args);
        }
    }

    /**
     * Decodes a string with a digraph substitution over the alphabet table.
     *
     * @param s value subtracted from characters that are not substituted
     * @param t the encoded string
     * @param l length of the expected string
     * @return the decoded string
     */
    private static String decodeString(byte s, String t, int l) {

        char[] k = t != null ? t.toCharArray() : null;
        char[] src = alphabet;

        char delta = cutOffset;

        char[] result = new char[l];
        // The output always has exactly l characters; an odd l decodes the last character alone by
        // subtracting s, then drops it so the pair loop sees an even count.
        if (!(!(l % 2 != 0))) {
            l -= 1;

            result[l] = (char) (k[l] - s);
        }

        if (l > 1) {

            for (int i = 0; ((i < l) == true) == true; i += 2) {
                char c = k[i];
                char cc = k[i + 1];

                // Pairs of distinct characters are placed in a delta-wide grid by divide and
                // remainder and mapped through alphabet; a pair of equal characters is only
                // shifted down by s.
                if ((!(c == cc ? false : true)) == false) {
                    int aPos = IntMath.divide(c, delta);
                    int bPos = IntMath.remainder(c, delta);

                    int nextAPos = IntMath.divide(cc, delta);
                    int nextBPos = IntMath.remainder(cc, delta);

                    // Same remainder (column): both quotient values pass through
                    // IntMath.previousIndex before being recombined with multiplyAdd.
                    if (bPos == nextBPos) {
                        aPos = IntMath.previousIndex(aPos, delta);
                        nextAPos = IntMath.previousIndex(nextAPos, delta);

                        int rbPos = IntMath.multiplyAdd(aPos, bPos, delta);
                        int rcPos = IntMath.multiplyAdd(nextAPos, nextBPos, delta);

                        result[i] = src[rbPos];
                        result[i + 1] = src[rcPos];

                    } else if (aPos == nextAPos) {

                        // Same quotient (row): the remainder values are passed through
                        // previousIndex instead.
                        bPos = IntMath.previousIndex(bPos, delta);
                        nextBPos = IntMath.previousIndex(nextBPos, delta);

                        int rbPos = IntMath.multiplyAdd(aPos, bPos, delta);
                        int rcPos = IntMath.multiplyAdd(nextAPos, nextBPos, delta);

                        result[i] = src[rbPos];
                        result[i + 1] = src[rcPos];

                    } else {
                        // Otherwise the pair swaps remainders, so each character keeps its own
                        // quotient with the other's remainder.
                        int rbPos = IntMath.multiplyAdd(aPos, nextBPos, delta);
                        int rcPos = IntMath.multiplyAdd(nextAPos, bPos, delta);

                        result[i] = src[rbPos];
                        result[i + 1] = src[rcPos];
                    }
                } else {
                    result[i] = (char) (c - s);

                    result[i + 1] = (char) (cc - s);
                }
            }

        }

        return new String(result);
    }

    /**
     * Lookup table and grid width for the decoder; cutOffset is the divisor and multiplier given
     * to IntMath.
     */
    private static char[] alphabet = {'.'};
    private static char cutOffset = 1;
}
