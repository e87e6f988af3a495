/*
 * Represents one named JavaScript function reached through a WebJsBridge; each callFunction posts
 * a CallTask to the bridge's main thread. The package-private prefix, suffix and resolved fields
 * start unset, as null and false. ResultHandler fills them on the first successful resolution, and
 * later CallTasks then reuse them.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.JsCallback;
import com.dralatec.traceback.JsContext;

/**
 * Implementation class of <code>JsContext</code> that holds the information
 * about a JavaScript function, resolved on its first call.
 */
public final class JsFunctionCall implements JsContext {
    private WebJsBridge executor;
    String functionName;
    String prefix, suffix;
    boolean resolved;

    public JsFunctionCall(WebJsBridge webJsBridge, String fName) {
        this.executor = webJsBridge;
        this.functionName = fName;
    }

    @Override
    public String toString() {
        // Joins prefix and suffix between three decoded pieces; before resolution both appear as
        // the text null.
        return decodeChars('\ufec1', 0, 10).intern() + prefix + decodeChars('\ud173', 10, 1).intern() + suffix + decodeChars('\u571c', 11, 1).intern();
    }

    @Override
    public void callFunction(JsCallback cb, String jsFunctionArgs, Object... args) {
        // With a null bridge the call is dropped and cb never hears back.
        if (executor != null) {
            executor.runOnMainThread(new CallTask(this, executor, cb, jsFunctionArgs, args));
        }
    }

    private static long decodeSeed = 5046303717162167372L;
    private static char[] decodeKey = {};

    // XOR-decodes count characters of decodeKey starting at pos
    private static String decodeChars(char letter, int pos, int count) {
        char[] chars = new char[count];
        int index = 0;
        while (index < count) {
            // XORs the key entry, index times decodeSeed and letter as a long, then truncates to
            // char; at index 0 the seed term is zero, leaving decodeKey[pos] ^ letter.
            chars[index] = (char) (decodeKey[pos + index] ^ index * decodeSeed ^ letter);
            ++index;
        }
        return new String(chars);
    }
}
