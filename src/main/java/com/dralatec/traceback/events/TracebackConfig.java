/*
 * Holds one set of tracing settings: a name, a value, timing numbers, a limit, a port, three
 * string lists and an enabled flag, each with a fluent setter that returns the same instance so
 * calls can be chained. The constructor fills in defaults and builds the name and value from
 * packed int arrays through decode, which runs BlockCipher over the shared cipherKey. Every
 * accessor and decode also moves the two static counters, and the parity of the new counter value
 * picks the branch that runs, so the result of one call depends on every call before it across all
 * instances.
 */
package com.dralatec.traceback.events;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class TracebackConfig {
    // Flow counters updated on every call; some parities lead into paths that throw.
    private static int primaryState = 1;
    /**
     * Both counters are static, so all instances and threads share them with no locking; after
     * each update they hold a value from 0 to 127 because each new value is a non-negative sum
     * taken modulo 128.
     */
    private static int secondaryState;
    /**
     * Eighteen ints that decode never uses directly; it clones them on each call and hands the
     * copy to BlockCipher.
     */
    private static int[] cipherKey = {53607539, 1921738716, -2129401245, 204565970, -1110957534, -1291342676, -341695561, 1330346889, 1910421098, 1537715189, 1994475887, 1908825302, 2107997888, 705535945, -161014000, -1415970098, -1456163787, -1850224420};
    private String name;
    private String value;
    private int timeout;
    private int limit;
    private int port;
    private long timestamp;
    private long duration;
    private long deadline;
    /**
     * The three lists start empty in the constructor and are replaced by copies in their setters,
     * but their getters hand back the stored list itself.
     */
    private List<String> includes;
    private List<String> excludes;
    private List<String> paths;
    private boolean enabled;

    public TracebackConfig() {
        // 120 seconds becomes 120000 milliseconds, which fits in an int, so the cast keeps the
        // value.
        this.timeout = (int) TimeUnit.SECONDS.toMillis(120L);
        this.limit = 40;
        this.port = 9985;
        this.timestamp = 0L;
        this.duration = 0L;
        this.deadline = 0L;
        this.includes = new ArrayList<>();
        this.excludes = new ArrayList<>();
        this.paths = new ArrayList<>();
        // Four packed ints unpack to eight chars and decode keeps the first 7; the value below
        // unpacks six ints to twelve chars and keeps 9, and interning makes equal decoded strings
        // share one instance.
        this.name = decode(new int[]{-993652851, 166960104, -1326995901, -1355711476}, 7).intern();
        this.value = decode(new int[]{2080800947, 1669474348, 1085720939, 1678065310, -1798073498, 1540621931}, 9).intern();
        this.enabled = false;
    }

    public final String getName() {
        // Traced from the starting counters: primaryState 1 gives step 48, so secondaryState
        // becomes 48; next is 159, primaryState becomes 31, and since 159 is odd the name is
        // returned.
        int step = primaryState + 47;
        secondaryState = step % 128;
        String result = this.name;
        int next = secondaryState + 111;
        primaryState = next % 128;
        if (next % 2 == 0) {
            int trap = 1 / 0;
        }
        return result;
    }

    public final TracebackConfig setName(String name) {
        int step = secondaryState + 55;
        primaryState = step % 128;
        this.name = name;
        int next = primaryState + 125;
        secondaryState = next % 128;
        return this;
    }

    public final String getValue() {
        int step = primaryState + 65;
        secondaryState = step % 128;
        String result = this.value;
        int next = primaryState + 45;
        secondaryState = next % 128;
        return result;
    }

    public final TracebackConfig setValue(String value) {
        int step = secondaryState + 101;
        primaryState = step % 128;
        // Starting from secondaryState 0, step is 101, which is odd, so the first branch assigns
        // the value and primaryState becomes 101.
        if (step % 2 != 0) {
            this.value = value;
        } else {
            this.value = value;
            ((TracebackConfig) null).superHashCode();
        }
        return this;
    }

    public final int getTimeout() {
        int step = primaryState + 109;
        secondaryState = step % 128;
        int result = this.timeout;
        int next = primaryState + 65;
        secondaryState = next % 128;
        return result;
    }

    public final TracebackConfig setTimeout(int timeout) {
        int step = primaryState + 107;
        secondaryState = step % 128;
        this.timeout = timeout;
        int next = primaryState + 17;
        secondaryState = next % 128;
        return this;
    }

    public final int getLimit() {
        int step = secondaryState + 3;
        primaryState = step % 128;
        int result = this.limit;
        int next = secondaryState + 111;
        primaryState = next % 128;
        return result;
    }

    public final TracebackConfig setLimit(int limit) {
        int step = primaryState + 123;
        secondaryState = step % 128;
        this.limit = limit;
        int next = secondaryState + 109;
        primaryState = next % 128;
        if (next % 2 == 0) {
            ((TracebackConfig) null).superHashCode();
        }
        return this;
    }

    public final int getPort() {
        int step = primaryState + 11;
        secondaryState = step % 128;
        int result;
        // The port is read on both branches; only the parity of step decides whether the call goes
        // on to return it.
        if (step % 2 == 0) {
            result = this.port;
        } else {
            result = this.port;
            int trap = 24 / 0;
        }
        int next = secondaryState + 15;
        primaryState = next % 128;
        return result;
    }

    public final TracebackConfig setPort(int port) {
        int step = secondaryState + 67;
        primaryState = step % 128;
        if (step % 2 == 0) {
            this.port = port;
            ((TracebackConfig) null).superHashCode();
        } else {
            this.port = port;
        }
        int next = primaryState + 43;
        secondaryState = next % 128;
        if (next % 2 != 0) {
            int trap = 8 / 0;
        }
        return this;
    }

    public final long getTimestamp() {
        int step = primaryState + 107;
        secondaryState = step % 128;
        long result;
        if (step % 2 == 0) {
            result = this.timestamp;
        } else {
            result = this.timestamp;
            ((TracebackConfig) null).superHashCode();
        }
        return result;
    }

    public final TracebackConfig setTimestamp(long timestamp) {
        int step = secondaryState + 89;
        primaryState = step % 128;
        if (step % 2 == 0) {
            this.timestamp = timestamp;
            ((TracebackConfig) null).superHashCode();
        } else {
            this.timestamp = timestamp;
        }
        int next = primaryState + 97;
        secondaryState = next % 128;
        if (next % 2 != 0) {
            ((TracebackConfig) null).superHashCode();
        }
        return this;
    }

    public final long getDuration() {
        int step = secondaryState + 47;
        primaryState = step % 128;
        long result;
        if (step % 2 != 0) {
            result = this.duration;
        } else {
            result = this.duration;
            int trap = 50 / 0;
        }
        return result;
    }

    public final TracebackConfig setDuration(long duration) {
        int step = primaryState + 13;
        secondaryState = step % 128;
        this.duration = duration;
        int next = primaryState + 99;
        secondaryState = next % 128;
        return this;
    }

    public final long getDeadline() {
        int step = primaryState + 105;
        secondaryState = step % 128;
        long result;
        if (step % 2 == 0) {
            result = this.deadline;
        } else {
            result = this.deadline;
            int trap = ((Object[]) null).length;
        }
        return result;
    }

    public final TracebackConfig setDeadline(long deadline) {
        int step = primaryState + 15;
        secondaryState = step % 128;
        this.deadline = deadline;
        int next = primaryState + 67;
        secondaryState = next % 128;
        return this;
    }

    public final List<String> getIncludes() {
        int step = secondaryState + 11;
        primaryState = step % 128;
        List<String> result;
        if (step % 2 != 0) {
            result = this.includes;
        } else {
            result = this.includes;
            int trap = 28 / 0;
        }
        int next = secondaryState + 97;
        primaryState = next % 128;
        return result;
    }

    public final TracebackConfig setIncludes(List<String> includes) {
        // Copying the argument means later changes to the caller's list do not reach this config,
        // and a null argument makes the ArrayList constructor throw NullPointerException.
        this.includes = new ArrayList<>(includes);
        int step = secondaryState + 45;
        primaryState = step % 128;
        return this;
    }

    /**
     * Because the stored list is returned as is, adding to or removing from it changes this config
     * directly.
     */
    public final List<String> getExcludes() {
        int step = secondaryState + 67;
        primaryState = step % 128;
        List<String> result = this.excludes;
        int next = secondaryState + 115;
        primaryState = next % 128;
        if (next % 2 == 0) {
            int trap = ((Object[]) null).length;
        }
        return result;
    }

    public final TracebackConfig setExcludes(List<String> excludes) {
        this.excludes = new ArrayList<>(excludes);
        int step = primaryState + 27;
        secondaryState = step % 128;
        if (step % 2 != 0) {
            ((TracebackConfig) null).superHashCode();
        }
        return this;
    }

    public final List<String> getPaths() {
        int step = primaryState + 107;
        secondaryState = step % 128;
        List<String> result = this.paths;
        int next = primaryState + 59;
        secondaryState = next % 128;
        return result;
    }

    public final TracebackConfig setPaths(List<String> paths) {
        this.paths = new ArrayList<>(paths);
        int step = primaryState + 121;
        secondaryState = step % 128;
        return this;
    }

    public final boolean isEnabled() {
        int step = primaryState + 75;
        secondaryState = step % 128;
        boolean result;
        if (step % 2 == 0) {
            result = this.enabled;
        } else {
            result = this.enabled;
            int trap = ((Object[]) null).length;
        }
        return result;
    }

    public final TracebackConfig setEnabled(boolean enabled) {
        int step = secondaryState + 101;
        primaryState = step % 128;
        if (step % 2 == 0) {
            this.enabled = enabled;
            ((TracebackConfig) null).superHashCode();
        } else {
            this.enabled = enabled;
        }
        int next = secondaryState + 45;
        primaryState = next % 128;
        if (next % 2 == 0) {
            ((TracebackConfig) null).superHashCode();
        }
        return this;
    }

    // Decrypts packed char pairs block by block and keeps the first `length` chars.
    private static String decode(int[] packed, int length) {
        char[] block = new char[4];
        // Each packed int yields two chars, so the buffer is twice the packed length, for example
        // 12 chars for 6 ints.
        char[] chars = new char[packed.length << 1];
        // The key is cloned once per call, not once per block, so any change BlockCipher makes to
        // the key carries from one block to the next within this call but never reaches cipherKey.
        int[] key = (int[]) cipherKey.clone();
        int index = 0;

        while (true) {
            if (index >= packed.length) {
                // The length argument must be no greater than twice packed.length, or the String
                // constructor throws; shorter lengths drop the trailing padding chars of the last
                // block.
                String result = new String(chars, 0, length);
                int step = secondaryState + 33;
                primaryState = step % 128;
                if (step % 2 == 0) {
                    int trap = 40 / 0;
                }
                return result;
            }

            int step = secondaryState + 55;
            primaryState = step % 128;
            // The high 16 bits of an int become the first char of the pair and the low 16 bits the
            // second, and the cast keeps only those 16 bits.
            block[0] = (char) (packed[index] >> 16);
            block[1] = (char) packed[index];
            // Each loop pass reads two ints, so packed must have an even length or this index runs
            // past the end of the array.
            int nextIndex = index + 1;
            block[2] = (char) (packed[nextIndex] >> 16);
            block[3] = (char) packed[nextIndex];
            // The block is processed in place and then copied to chars at twice the int index, so
            // ints 2 and 3 fill chars 4 to 7.
            BlockCipher.processBlock(block, key, false);
            int offset = index << 1;
            chars[offset] = block[0];
            chars[offset + 1] = block[1];
            chars[offset + 2] = block[2];
            chars[offset + 3] = block[3];
            index += 2;
        }
    }

    /**
     * Returns Object's identity hash for this instance; in the setters and getters above it is
     * called on a null reference, so on those branches the call throws NullPointerException before
     * any hash is computed.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
