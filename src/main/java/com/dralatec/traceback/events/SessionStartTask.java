/*
 * Begins a session: it clears the tracked session, then tracks the report manager's current
 * identity, which also hands that identity to the connectors. Next it reads a stored value
 * asynchronously and leaves the rest to SessionKeyCallback. decode rebuilds the store key by
 * shifting, rotating and, optionally, reversing chars.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class SessionStartTask extends SafeRunnable {
    private static int sequenceA = 0;
    private static int sequenceB = 1;
    /**
     * Read by SessionKeyCallback: useKey and defaultKey pick the payload key, and shouldFlush
     * decides whether pending events are flushed.
     */
    final boolean useKey;
    final String defaultKey;
    final boolean shouldFlush;
    final TracebackManager owner;
    private static int shiftOffset = 111;

    SessionStartTask(TracebackManager owner, boolean useKey, String defaultKey, boolean shouldFlush) {
        this.owner = owner;
        this.useKey = useKey;
        this.defaultKey = defaultKey;
        this.shouldFlush = shouldFlush;
    }

    @Override
    public final void safeRun() {
        owner.sessionTracker.reset();
        owner.sessionTracker.track(owner.reportManager.getSession());
        owner.keyValueStore.getValueAsync(
                decode(13, "", true, 211,
                        14).intern(), new SessionKeyCallback(this));

        int i = sequenceB + 21;
        sequenceA = i % 128;
        if (i % 2 != 0) {
            // throws ArithmeticException
            int invalid = 94 / 0;
        }
    }

    private static String decode(int j, String cipherText, boolean myParam, int modKey, int cipherLen) {
        Object data = cipherText;
        char[] array = cipherText != null ? cipherText.toCharArray() : (char[]) data;
        char[] chars = new char[cipherLen];
        for (int k = 0; k < cipherLen; k++) {
            int nextSeq = sequenceA + 53;
            sequenceB = nextSeq % 128;
            int skip = nextSeq % 2;
            // Each char is raised by modKey and lowered by shiftOffset, wrapping as a char.
            chars[k] = (char) (array[k] + modKey);
            chars[k] -= shiftOffset;
        }
        if (j > 0) {
            int nextSeq = sequenceA + 113;
            sequenceB = nextSeq % 128;
            int keepCurrent = nextSeq % 2;
            // rotate left by j
            char[] copyArr = new char[cipherLen];
            System.arraycopy(chars, 0, copyArr, 0, cipherLen);
            // Rotates left by j: with cipherLen 5 and j 2, the chars abcde become cdeab; j must
            // not exceed cipherLen.
            int secStart = cipherLen - j;
            System.arraycopy(copyArr, 0, chars, secStart, j);
            System.arraycopy(copyArr, j, chars, 0, secStart);
        }
        // When myParam is set, the rotated chars are reversed as the last step.
        if (myParam) {
            char[] reversed = new char[cipherLen];
            for (int idx = 0; idx < cipherLen; idx++) {
                reversed[idx] = chars[cipherLen - idx - 1];
            }
            chars = reversed;
        }
        String output = new String(chars);
        int nextSeq = sequenceB + 33;
        sequenceA = nextSeq % 128;
        int parity = nextSeq % 2;
        return output;
    }
}
