/*
 * Holds per-instance settings: a name, a version decoded at construction, a URL and six boolean
 * flags, each with a getter and a setter. setConsent, setKey and setSendEnabled forward to
 * setVisible, setName and setEnabled. Most accessors also step two static counters modulo 128 that
 * choose between branches. All instances share these counters, so the path a call takes depends on
 * every earlier call. Only the version accessors synchronize on the instance, and debug is a plain
 * field with no counter work.
 */
package com.dralatec.traceback.events;

public final class TraceSettings {
    private String name = "";
    /**
     * Decoded through decode and interned as each instance is built. The static decodeKey is
     * already set by then, because class initialization finishes before any constructor runs.
     */
    private String version = decode("").intern();
    private boolean enabled = true;
    private boolean visible = true;
    /**
     * Starts null, unlike name, so callers of getUrl must handle a missing URL.
     */
    private String url = null;
    private boolean pending = false;
    private boolean active = true;
    private boolean ready = true;
    private boolean debug = false;
    // Counters that only steer the dummy branches; those branches throw on purpose.
    private static int flowState = 1;
    private static int flowStep = 0;
    private static long decodeKey = 997413396672962930L;

    /**
     * From the starting counters, flowStep 0 gives n 73, so flowState becomes 73 and n2 is 1. The
     * second step gives 188, which sets flowStep to 60 and n5 to 0.
     */
    public final String getName() {
        String string;
        int n = flowStep + 73;
        flowState = n % 128;
        int n2 = n % 2;
        if (n2 != 1) {
            string = this.name;
            int n3 = ((Object[])null).length;
        } else {
            string = this.name;
        }
        int n4 = flowState + 115;
        flowStep = n4 % 128;
        int n5 = n4 % 2;
        if (n5 != 0) {
            int n6 = 83 / 0;
            return string;
        }
        return string;
    }

    public final void setName(String string) {
        int n2 = flowState + 87;
        flowStep = n2 % 128;
        int n3 = n2 % 2;
        if (n3 != 0) {
            this.name = string;
            int n4 = 74 / 0;
        } else {
            this.name = string;
        }
    }

    /**
     * Synchronized together with setVersion, so a version written on one thread is seen by a later
     * getVersion on another.
     */
    public final synchronized String getVersion() {
        String string;
        int n = flowStep + 123;
        flowState = n % 128;
        int n2 = n % 2;
        if (n2 != 1) {
            string = this.version;
            int n3 = ((TraceSettings)null).hashCode();
        } else {
            string = this.version;
        }
        return string;
    }

    public final synchronized void setVersion(String string) {
        int n = flowState + 91;
        flowStep = n % 128;
        int n2 = n % 2;
        this.version = string;
        int n3 = flowState + 65;
        flowStep = n3 % 128;
        int n4 = n3 % 2;
        if (n4 != 1) return;
        int n5 = ((TraceSettings)null).hashCode();
    }

    public final boolean isEnabled() {
        boolean bl;
        int n = flowState + 43;
        flowStep = n % 128;
        int n2 = n % 2;
        if (n2 == 0) {
            bl = this.enabled;
        } else {
            bl = this.enabled;
            int n3 = ((Object[])null).length;
        }
        return bl;
    }

    /**
     * n acts as a selector: it stays 91 when flowState plus 29 is even and becomes 13 when that
     * sum is odd. Each branch stores bl before anything else.
     */
    public final void setEnabled(boolean bl) {
        int n = 91;
        int n2 = flowState + 29;
        flowStep = n2 % 128;
        int n3 = n2 % 2;
        if (n3 != 0) {
            n = 13;
        }
        if (n != 91) {
            this.enabled = bl;
            int n4 = 80 / 0;
        } else {
            this.enabled = bl;
        }
        int n5 = flowStep + 113;
        flowState = n5 % 128;
        int n6 = n5 % 2;
        if (n6 == 1) return;
        int n7 = ((TraceSettings)null).hashCode();
    }

    public final boolean isVisible() {
        boolean bl;
        int n = flowStep + 7;
        flowState = n % 128;
        int n2 = n % 2;
        if (n2 != 0) {
            bl = this.visible;
        } else {
            bl = this.visible;
            int n3 = 12 / 0;
        }
        int n4 = flowStep + 61;
        flowState = n4 % 128;
        int n5 = n4 % 2;
        return bl;
    }

    public final void setVisible(boolean bl) {
        int n = flowState + 5;
        flowStep = n % 128;
        int n2 = n % 2;
        this.visible = bl;
        int n3 = flowStep + 69;
        flowState = n3 % 128;
        int n4 = n3 % 2;
        if (n4 != 0) return;
        int n5 = ((Object[])null).length;
    }

    /**
     * The user's consent; without it no advertising id is collected.
     */
    public final void setConsent(boolean consent) {
        // Delegates, so it shares setVisible's counter updates and writes the same field that
        // isVisible reads.
        setVisible(consent);
    }

    /**
     * The app key, sent as the name.
     */
    public final void setKey(String key) {
        // Overwrites whatever setName stored, since both write name.
        setName(key);
    }

    public final void setSendEnabled(boolean sendEnabled) {
        setEnabled(sendEnabled);
    }

    /**
     * Reads the field directly, without touching the counters or taking a lock.
     */
    public final boolean isDebug() {
        return this.debug;
    }

    public final void setDebug(boolean debug) {
        this.debug = debug;
    }

    public final String getUrl() {
        int n = flowStep + 41;
        flowState = n % 128;
        int n2 = n % 2;
        String string = this.url;
        int n3 = flowStep + 19;
        flowState = n3 % 128;
        int n4 = n3 % 2;
        return string;
    }

    /**
     * A null argument is stored as is, which returns getUrl to its initial state.
     */
    public final void setUrl(String string) {
        int n2 = flowState + 33;
        flowStep = n2 % 128;
        int n3 = n2 % 2;
        this.url = string;
        int n4 = flowStep + 101;
        flowState = n4 % 128;
        int n5 = n4 % 2;
        if (n5 == 0) {
            int n = 56 / 0;
        }
    }

    public final boolean isPending() {
        boolean bl;
        int n2 = flowState + 19;
        flowStep = n2 % 128;
        int n3 = n2 % 2;
        if (n3 != 1) {
            bl = this.pending;
        } else {
            bl = this.pending;
            int n4 = ((Object[])null).length;
        }
        int n5 = flowStep + 27;
        flowState = n5 % 128;
        int n6 = n5 % 2;
        if (n6 != 0) return bl;
        int n7 = ((TraceSettings)null).hashCode();
        return bl;
    }

    public final void setPending(boolean bl) {
        int n = flowState + 111;
        flowStep = n % 128;
        int n2 = n % 2;
        if (n2 != 1) {
            this.pending = bl;
            return;
        }
        this.pending = bl;
        int n3 = 75 / 0;
    }

    public final boolean isActive() {
        int n = flowState + 75;
        flowStep = n % 128;
        int n2 = n % 2;
        boolean bl = this.active;
        int n3 = flowState + 29;
        flowStep = n3 % 128;
        int n4 = n3 % 2;
        if (n4 != 0) {
            int n5 = ((Object[])null).length;
            return bl;
        }
        return bl;
    }

    /**
     * n starts at 15 and becomes 56 when flowStep plus 123 is even; both paths assign active
     * first.
     */
    public final void setActive(boolean bl) {
        int n = 15;
        int n2 = flowStep + 123;
        flowState = n2 % 128;
        int n3 = n2 % 2;
        if (n3 == 0) {
            n = 56;
        }
        if (n != 56) {
            this.active = bl;
            return;
        }
        this.active = bl;
        int n4 = ((Object[])null).length;
    }

    public final boolean isReady() {
        boolean bl;
        int n = flowStep + 109;
        flowState = n % 128;
        int n2 = n % 2;
        if (n2 != 0) {
            bl = this.ready;
        } else {
            bl = this.ready;
            int n3 = ((Object[])null).length;
        }
        int n4 = flowStep + 7;
        flowState = n4 % 128;
        int n5 = n4 % 2;
        return bl;
    }

    /**
     * Unlike most setters here, it writes ready before stepping the counters and takes no branch.
     */
    public final void setReady(boolean bl) {
        this.ready = bl;
        int n = flowState + 79;
        flowStep = n % 128;
        int n2 = n % 2;
        int n3 = flowStep + 81;
        flowState = n3 % 128;
        int n4 = n3 % 2;
    }

    // The first four decoded chars form the mask; the text follows them.
    private static String decode(String string) {
        Object object = string;
        if (string != null) {
            object = string.toCharArray();
        }
        // Uses this class's own decodeKey, which its field initializer sets rather than a seed
        // method.
        char[] cArray2 = CharDecoder.decode(decodeKey, (char[])object);
        int n2 = flowState + 33;
        flowStep = n2 % 128;
        int n3 = n2 % 2;
        for (int i = 4; i < cArray2.length; i++) {
            int n = flowStep + 99;
            flowState = n % 128;
            int n4 = n % 2;
            cArray2[i] = (char)(cArray2[i] ^ cArray2[i % 4] ^ (i - 4) * decodeKey);
        }
        // The first four chars are dropped. An array shorter than four makes the count negative,
        // and the constructor throws.
        return new String(cArray2, 4, cArray2.length - 4);
    }
}
