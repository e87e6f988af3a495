/*
 * Implements AttributionProvider by reading a boolean field of Singular through reflection and,
 * when it is true, asking Singular for attribution data through a SingularDataHandler. initialize
 * only posts an InitRunnable, and the helper runnables coordinate through this instance's
 * package-private mInitialized, mAttributed and mRetryCount fields. decryptString builds the
 * strings used in log messages, and the static counters sCounter and sModCounter are shared with
 * it.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;

import net.singular.sdk.Singular;

/**
 * Uses the Singular attribution SDK.
 */
public final class SingularAttribution implements AttributionProvider {

    /**
     * Set by ConversionRunnable once the callback has received data.
     */
    boolean mInitialized = false;
    /**
     * Set after the reflective read succeeds, whatever value the read returns.
     */
    boolean mAttributed = false;
    /**
     * Raised by RetryRunnable on each retry and compared against 20.
     */
    int mRetryCount = 0;
    FieldFinder mHelper = new FieldFinder();

    @Override
    public void initialize(Context context, AttributionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new InitRunnable(this, callback));
        int check = sCounter + 15;
        sModCounter = check % 128;
        if (check % 2 != 0) {
            int id[] = null;
            id.clone();
        }
    }

    /**
     * The parity of sCounter + 53 chooses which findFieldOfType arguments are used. Any failure in
     * the lookup, the read or the SDK call is logged, and the method returns early, leaving
     * mAttributed unchanged.
     */
    void requestAttributionData(AttributionCallback callback) {
        int check = sCounter + 53;
        sModCounter = check % 128;
        try {
            final Field field;
            if (check % 2 != 0) {
                field = mHelper.findFieldOfType(Singular.class, boolean.class, 0, true, 1, 0, false, 1);
            } else {
                field = mHelper.findFieldOfType(Singular.class, boolean.class, 0, true, 0, 0, false, 0);
            }
            field.setAccessible(true);
            // For a static field, Field.get ignores its object argument, so passing the field name
            // works only when the field found is static.
            final boolean isInstalled = (Boolean) field.get(field.getName());
            mAttributed = true;
            if (isInstalled) {
                Singular.getAttributionData(new SingularDataHandler(this, callback));
            }
        } catch (Throwable e) {
            ErrorReporter.logWithData(decryptString(17, false, "", 221, 24).intern(), decryptString(17, false, "", 224, 27).intern(), decryptString(8, false, "", 231, 8).intern(), e, null);
            return;
        }
        int tail = sModCounter + 45;
        sCounter = tail % 128;
        if (tail % 2 == 0) {
            int s_or_s[] = null;
            s_or_s[0] = 11111;
        }
    }

    static int sCounter = 1;

    /**
     * For each char at position i, the odd-step branch adds salt and subtracts sMask, so 200 with
     * salt 24 gives 97. The even-step branch multiplies by salt, shifts, and skips ahead five
     * positions. A positive offset then rotates the result left by offset, and reverse flips the
     * char order.
     */
    static String decryptString(int offset, boolean reverse, String string, int salt, int size) {

        char[] inputCharArr = string != null ? string.toCharArray() : null;

        final char[] mMessageContent = new char[size];

        for (int i = 0; (i < size ? 55 : 62) == 55; ) {

            int step = (sModCounter + 115) % 128;
            sCounter = step;
            if ((step % 2 == 0 ? 'F' : 18) == 'F') {
                mMessageContent[i] = (char) (inputCharArr[i] * salt);
                mMessageContent[i] >>= sMask;
                i += 5;
            } else {
                mMessageContent[i] = (char) (inputCharArr[i] + salt);
                mMessageContent[i] -= sMask;
                i++;
            }
        }

        // The same left rotation as in ClickListenerPair.decodeString, skipped when offset is zero
        // or negative.
        if ((offset > 0 ? (char) 0 : (char) 1) == 0) {
            char[] rawData = new char[size];
            System.arraycopy(mMessageContent, 0, rawData, 0, size);
            System.arraycopy(rawData, 0, mMessageContent, size - offset, offset);
            System.arraycopy(rawData, offset, mMessageContent, 0, size - offset);
        }

        char[] reversed;

        if ((reverse ? 'F' : 'D') == 'F') {
            sModCounter = ((sCounter + 57) % 128);
            int parity = (sCounter + 57) % 2;
            reversed = new char[size];
            for (int i = 0; (i < size ? (char) 1 : (char) 0) != 0; i++) {
                reversed[i] = mMessageContent[size - i - 1];
            }
            sModCounter = ((sCounter + 59) % 128);
            int endParity = (sCounter + 59) % 2;
        } else {
            reversed = mMessageContent;
        }

        return new String(reversed);
    }

    /**
     * Subtracted from each char in the additive branch of decryptString and used as the shift
     * distance in the multiplicative branch.
     */
    private static int sMask = 127;

    static int sModCounter = 0;
}
