/*
 * Base class for work that is posted to handlers. Subclasses implement safeRun, and run calls it
 * inside a try block so that no throwable escapes to the thread running it. A caught throwable
 * goes to onThrowableCaught, which reports it through ErrorReporter.logErrorWithTag with the
 * subclass's class name. It also logs the throwable through LogUtils, where it appears only while
 * debug logging is on.
 */
package com.dralatec.traceback;

import com.dralatec.traceback.events.BDEvent;
import com.dralatec.traceback.events.ErrorReporter;

/**
 * A runnable that catches any throwable from safeRun and reports and logs it.
 */
public abstract class SafeRunnable implements Runnable {

    /**
     * Final so subclasses cannot bypass the catch; anything that onThrowableCaught throws is
     * swallowed as well.
     */
    @Override
    public final void run() {
        toggleState = (stateCounter + 71) % 128;
        try {
            safeRun();
            if (toggleState % 2 == 0) {
                int zero = 82 / 0;
            }
        } catch (Throwable t) {
            try {
                onThrowableCaught(t);
            } catch (Throwable ignore) {
            }
            //noinspection UnnecessaryReturnStatement
            return;
        }
        toggleState = (stateCounter + 107) % 128;
        if (toggleState % 2 == 0) {
            ((SafeRunnable) null).superHashCode();
        }
    }

    /**
     * Can be overridden; an override replaces both the report and the log, and run ignores
     * anything it throws.
     */
    public void onThrowableCaught(Throwable t) {
        final String ACTIVITY_REBUILD_TAG = decryptString("").intern();
        String clazzName = decryptString("").intern() + this.getClass().getName();

        ErrorReporter.logErrorWithTag(ACTIVITY_REBUILD_TAG, clazzName,
                decryptString("").intern() + this.getClass().getName() + decryptString("").intern(),
                t);

        LogUtils.LogError(ACTIVITY_REBUILD_TAG, decryptString("").intern() + this.getClass().getName());
        LogUtils.LogError(ACTIVITY_REBUILD_TAG, decryptString("").intern(), t);

        stateCounter = (toggleState + 95) % 128;
        if (stateCounter % 2 != 0) {
            ((SafeRunnable) null).superHashCode();
        }
    }

    /**
     * May throw checked exceptions, since run catches every throwable.
     */
    public abstract void safeRun () throws Exception;

    /**
     * @return decrypted text.
     */
    private static String decryptString(String stringToDecrypt) {
        // Builds the text from the char array of the input: BDEvent.decryptString transforms it
        // with key, each char from index 4 on is then combined with one of the first four chars
        // and a multiple of key, and only the chars after the first four are returned.
        char[] data = null;
        toggleState = (stateCounter + 95) % 128;
        if (toggleState % 2 == 0) {
            ((SafeRunnable) null).superHashCode();
        }
        if (stringToDecrypt != null) {
            data = stringToDecrypt.toCharArray();
        }
        data = BDEvent.decryptString(key, data);
        stateCounter = (toggleState + 27) % 128;
        for (int i = 4; i < data.length; i++) {
            data[i] = (char) (data[i] ^ data[i % 4] ^ (i - 4) * key);
        }

        return new String(data, 4, data.length - 4);
    }

    private int superHashCode() {
        return super.hashCode();
    }

    // Flow counters updated by the methods of this class.
    private static int toggleState = 1;

    private static long key = -8985535759247409259L;
    private static int stateCounter = 0;
}
