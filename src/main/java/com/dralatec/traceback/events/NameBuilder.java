/*
 * Builds a name by joining a stored prefix, a decoded constant and a caller's text, and exposes
 * prefix, suffix and middle accessors plus a class-wide default. Text constants come from decode,
 * which runs chars through CharDecoder with decodeKey and then unmasks them. The static block
 * calls initSeed before any decode so that the key is set. Every method steps two static counters,
 * flowState and flowStep, modulo 128, and all instances share them.
 */
package com.dralatec.traceback.events;

public final class NameBuilder {
    private String prefix = NameBuilder.decode("").intern();
    private String suffix = NameBuilder.decode("").intern();
    private String middle = NameBuilder.decode("").intern();
    // Counters that only steer the dummy branches.
    private static int flowState = 1;
    private static int flowStep = 0;
    /**
     * Zero until initSeed runs; decode reads it both in CharDecoder and in the unmasking loop.
     */
    private static long decodeKey;
    private static String defaultValue;

    /**
     * Returns the static value decoded once in the static block. With the starting counters
     * (flowState 1), n is 6, so flowStep becomes 6 and the even branch is taken.
     */
    public static String getDefault() {
        String string;
        int n = flowState + 5;
        flowStep = n % 128;
        int n2 = n % 2;
        if (n2 != 0) {
            string = defaultValue;
            int n3 = 98 / 0;
        } else {
            string = defaultValue;
        }
        return string;
    }

    /**
     * Only prefix and the given text are used, and suffix and middle never enter the result. A
     * null prefix or a null argument contributes an empty string instead of the word null.
     */
    public final String build(String string) {
        String string3;
        String string4;
        StringBuilder stringBuilder = new StringBuilder();
        if (this.prefix != null) {
            int n = flowState + 61;
            flowStep = n % 128;
            int n2 = n % 2;
            string4 = this.prefix;
        } else {
            int n = flowState + 111;
            flowStep = n % 128;
            string4 = "";
        }
        // The separator is decoded and interned again on each call rather than cached.
        stringBuilder.append(string4).append(NameBuilder.decode("").intern());
        if (string != null) {
            int n = flowState + 9;
            flowStep = n % 128;
            string3 = string;
        } else {
            int n = flowState + 59;
            flowStep = n % 128;
            int n2 = n % 2;
            string3 = "";
        }
        String result = stringBuilder.append(string3).toString();
        // Writes back to flowState. For example, flowStep 62 gives 151, so flowState is 23 for the
        // next call.
        int n = flowStep + 89;
        flowState = n % 128;
        int n2 = n % 2;
        return result;
    }

    public final String getPrefix() {
        String string;
        int n = flowState + 73;
        flowStep = n % 128;
        int n2 = n % 2;
        if (n2 != 0) {
            string = this.prefix;
            int n3 = ((Object[])null).length;
        } else {
            string = this.prefix;
        }
        int n4 = flowStep + 7;
        flowState = n4 % 128;
        int n5 = n4 % 2;
        return string;
    }

    public final void setPrefix(String string) {
        int n2 = flowState + 9;
        flowStep = n2 % 128;
        int n3 = n2 % 2;
        if (n3 != 1) {
            this.prefix = string;
        } else {
            this.prefix = string;
            int n4 = ((NameBuilder)null).hashCode();
        }
        int n5 = flowState + 71;
        flowStep = n5 % 128;
        int n6 = n5 % 2;
        if (n6 != 0) {
            int n7 = 6 / 0;
            return;
        }
    }

    public final String getSuffix() {
        String string;
        int n = flowStep + 57;
        flowState = n % 128;
        int n2 = n % 2;
        if (n2 == 0) {
            string = this.suffix;
            int n3 = ((Object[])null).length;
        } else {
            string = this.suffix;
        }
        return string;
    }

    public final void setSuffix(String string) {
        int n = flowStep + 57;
        flowState = n % 128;
        int n2 = n % 2;
        this.suffix = string;
        int n3 = flowStep + 117;
        flowState = n3 % 128;
        int n4 = n3 % 2;
        if (n4 != 0) return;
        int n5 = ((Object[])null).length;
    }

    public final String getMiddle() {
        String string;
        int n = flowStep + 77;
        flowState = n % 128;
        int n2 = n % 2;
        string = this.middle;
        int n3 = flowState + 27;
        flowStep = n3 % 128;
        int n4 = n3 % 2;
        return string;
    }

    // The first four decoded chars form the mask; the text follows them.
    private static String decode(String string) {
        Object object = string;
        int n = flowStep + 121;
        flowState = n % 128;
        if (n % 2 == 0) {
            int n2 = ((NameBuilder)null).hashCode();
        }
        if (string != null) {
            int n3 = flowState + 101;
            flowStep = n3 % 128;
            int n4 = n3 % 2;
            object = string.toCharArray();
        }
        char[] cArray = CharDecoder.decode(decodeKey, (char[])object);
        int i = 4;
        // Positions 0 to 3 are never rewritten, so the mask stays fixed for the whole loop. At i 4
        // the key term is zero and only cArray[0] is applied. At i 5 the loop applies cArray[1]
        // and the low 16 bits of decodeKey.
        while (i < cArray.length) {
            cArray[i] = (char)(cArray[i] ^ cArray[i % 4] ^ (i - 4) * decodeKey);
            i++;
            int n5 = flowState + 45;
            flowStep = n5 % 128;
            int n6 = n5 % 2;
        }
        // Needs at least four chars, since a shorter array makes the length negative and the
        // String constructor throws.
        return new String(cArray, 4, cArray.length - 4);
    }

    static {
        // Must come before the decode call below, otherwise defaultValue would be decoded with a
        // zero key.
        NameBuilder.initSeed();
        defaultValue = NameBuilder.decode("").intern();
        int n = flowState + 45;
        flowStep = n % 128;
        int n2 = n % 2;
    }

    static void initSeed() {
        decodeKey = 3110962444514270847L;
    }
}
