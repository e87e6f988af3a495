/*
 * Holds per-instance text options: two string lists, two ints and two flags, each with a getter
 * and a chainable setter that returns this. The default values list is built at construction from
 * two strings that unscrambleString decodes, plus a third entry. Every accessor also steps the
 * static counters flowCounterA and flowCounterB modulo 128, and their parity selects between
 * branches. These counters are static, so all instances share them.
 */
package com.dralatec.traceback.events;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TextSettings {
    /**
     * Subtracted from every char in unscrambleString; nothing in this class reassigns it.
     */
    private static int decodeKey = 91;
    /**
     * Each accessor adds a constant to one of these counters and stores the result modulo 128 in
     * the other.
     */
    private static int flowCounterA = 1;
    private static int flowCounterB;

    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException until setValues replaces the list.
     */
    private List<String> values =
            Arrays.asList(
                    unscrambleString(8, false, "", 188, 20).intern(),
                    unscrambleString(11, true, "", 189, 15).intern(),
                    ""
            );
    /**
     * Default count 7; no setter checks its value against anything.
     */
    private int count = 7;
    /**
     * Starts empty and growable; setItems replaces it by reference.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Default index 2; nothing checks it against the size of either list.
     */
    private int index = 2;
    private boolean enabled = true;
    private boolean visible = true;

    /**
     * Returns the stored list itself, so a caller's edits change this object's state.
     */
    public final List<String> getValues() {
        int temp = flowCounterA + 23;
        flowCounterB = temp % 128;
        List<String> result;
        if ((temp % 2 != 0 ? 66 : 43) != 43) {
            result = values;
            try {
                int fillerValue = 63 / (0 / 50);
            } catch (Throwable t) {
                throw t;
            }
        } else {
            result = values;
        }
        temp = flowCounterA + 93;
        flowCounterB = temp % 128;
        if ((temp % 2 != 0 ? 1 : 0) == 1) {
            try {
                int fillerValue = 56 / (0 / 50);
            } catch (Throwable t) {
                throw t;
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Stores the reference as given; a null is accepted and later returned by getValues.
     */
    public final TextSettings setValues(List<String> values) {
        int temp = flowCounterB + 125;
        flowCounterA = temp % 128;
        if (temp % 2 != 0) {
        }

        this.values = values;
        temp = flowCounterA + 55;
        flowCounterB = temp % 128;
        if ((temp % 2 == 0 ? 0 : 1) == 0) {
            return this;
        } else {
            try {
                int fillerValue = 90 / (0 / 50);
            } catch (Throwable t) {
                throw t;
            }
            return this;
        }
    }

    /**
     * Returns the stored count unchanged.
     */
    public final int getCount() {
        int temp = flowCounterA + 103;
        flowCounterB = temp % 128;
        if (temp % 2 != 0) {
        }

        int result = count;
        temp = flowCounterA + 27;
        flowCounterB = temp % 128;
        if (temp % 2 != 0) {
            try {
                TextSettings nullCheck = null;
                nullCheck.hashCode();
                return result;
            } catch (Throwable t) {
                throw t;
            }
        }

        return result;
    }

    /**
     * Any int is stored, including zero and negatives.
     */
    public final TextSettings setCount(int count) {
        int temp = flowCounterA + 71;
        flowCounterB = temp % 128;
        if ((temp % 2 != 0 ? 0 : 72) != 72) {
            this.count = count;
            try {
                int fillerValue = 7 / (0 / 50);
            } catch (Throwable t) {
                throw t;
            }
        } else {
            this.count = count;
        }

        temp = flowCounterB + 71;
        flowCounterA = temp % 128;
        if ((temp % 2 == 0 ? 1 : 0) != 0) {
            try {
                TextSettings nullCheck = null;
                nullCheck.hashCode();
                return this;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            return this;
        }
    }

    /**
     * Returns the live list that setItems last stored, or the initial empty ArrayList.
     */
    public final List<String> getItems() {
        int temp = flowCounterA + 23;
        flowCounterB = temp % 128;
        if (temp % 2 != 0) {
        }

        List<String> result = items;
        temp = flowCounterA + 35;
        flowCounterB = temp % 128;
        if (temp % 2 == 0) {
        }

        return result;
    }

    /**
     * Because each setter returns this, calls chain, for example new
     * TextSettings().setItems(list).setIndex(0).
     */
    public final TextSettings setItems(List<String> items) {
        int temp = flowCounterB + 97;
        flowCounterA = temp % 128;
        if (temp % 2 != 0) {
        }

        this.items = items;
        temp = flowCounterA + 15;
        flowCounterB = temp % 128;
        if (temp % 2 != 0) {
        }

        return this;
    }

    /**
     * Returns the stored index with no bounds check.
     */
    public final int getIndex() {
        int temp = flowCounterB + 115;
        flowCounterA = temp % 128;
        int result;
        if ((temp % 2 == 0 ? 33 : 16) != 16) {
            result = index;
            try {
                Object[] fillerObj = null;
                int fillerLen = fillerObj.length;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            result = index;
        }

        temp = flowCounterB + 107;
        flowCounterA = temp % 128;
        if ((temp % 2 == 0 ? 0 : 1) != 1) {
            try {
                Object[] fillerObj = null;
                int fillerLen = fillerObj.length;
            } catch (Throwable t) {
                throw t;
            }
            return result;
        } else {
            return result;
        }
    }

    /**
     * Stores the index without checking it against either list's size.
     */
    public final TextSettings setIndex(int index) {
        int temp = flowCounterB + 13;
        flowCounterA = temp % 128;
        if ((temp % 2 == 0 ? 1 : 0) != 1) {
            this.index = index;
        } else {
            this.index = index;
            try {
                Object[] fillerObj = null;
                int fillerLen = fillerObj.length;
            } catch (Throwable t) {
                throw t;
            }
        }

        return this;
    }

    /**
     * Defaults to true until setEnabled changes it.
     */
    public final boolean isEnabled() {
        int temp = flowCounterA + 15;
        flowCounterB = temp % 128;
        if (temp % 2 != 0) {
        }

        boolean result = enabled;
        temp = flowCounterA + 81;
        flowCounterB = temp % 128;
        if ((temp % 2 != 0 ? 0 : 1) != 1) {
            try {
                TextSettings nullCheck = null;
                nullCheck.hashCode();
                return result;
            } catch (Throwable t) {
                throw t;
            }
        } else {
            return result;
        }
    }

    /**
     * Stores the flag and returns this for chaining.
     */
    public final TextSettings setEnabled(boolean enabled) {
        int temp = flowCounterB + 125;
        flowCounterA = temp % 128;
        if (temp % 2 != 0) {
        }

        this.enabled = enabled;
        temp = flowCounterB + 51;
        flowCounterA = temp % 128;
        if (temp % 2 != 0) {
        }

        return this;
    }

    /**
     * Defaults to true until setVisible changes it.
     */
    public final boolean isVisible() {
        int temp = flowCounterB + 67;
        flowCounterA = temp % 128;
        if (temp % 2 != 0) {
        }

        boolean result = visible;
        temp = flowCounterB + 55;
        flowCounterA = temp % 128;
        if (temp % 2 != 0) {
        }

        return result;
    }

    /**
     * Stores the flag and returns this for chaining.
     */
    public final TextSettings setVisible(boolean visible) {
        int temp = flowCounterA + 75;
        flowCounterB = temp % 128;
        if (temp % 2 != 0) {
        }

        this.visible = visible;
        temp = flowCounterB + 69;
        flowCounterA = temp % 128;
        if ((temp % 2 == 0 ? 32 : 71) != 32) {
            return this;
        } else {
            try {
                Object[] fillerObj = null;
                int fillerLen = fillerObj.length;
            } catch (Throwable t) {
                throw t;
            }
            return this;
        }
    }

    // Decodes a scrambled literal: shifts each char, rotates by 'shift', optionally reverses.
    private static String unscrambleString(int shift, boolean reverse, String text, int startIndex, int length) {
        Object chars = text;
        int temp = flowCounterA + 21;
        flowCounterB = temp % 128;
        if (temp % 2 != 0) {
            try {
                Object[] fillerObj = null;
                int fillerLen = fillerObj.length;
            } catch (Throwable t) {
                throw t;
            }
            if (text != null) {
                chars = text.toCharArray();
            }
        } else if (text != null) {
            chars = text.toCharArray();
        }

        // text must hold at least length chars; a null text leaves source null, so the loop throws
        // unless length is 0.
        char[] source = (char[]) chars;
        char[] result = new char[length];
        char[] buffer;

        // Each char becomes source[i] + startIndex - decodeKey, truncated to 16 bits; for example,
        // startIndex 188 with decodeKey 91 is a net shift of +97. The update clause steps the
        // counters, and i advances in the body.
        for (int i = 0; i < length; temp = flowCounterB + 35, flowCounterA = temp % 128) {
            result[i] = (char)(source[i] + startIndex);
            result[i] = (char)(result[i] - decodeKey);
            i++;
        }

        // Rotates left by shift, moving the first shift chars to the end; for example, length 5
        // and shift 2 turn abcde into cdeab. A shift larger than length gives a negative arraycopy
        // length and throws.
        if ((shift > 0 ? 0 : 1) != 1) {
            buffer = new char[length];
            System.arraycopy(result, 0, buffer, 0, length);
            System.arraycopy(buffer, 0, result, length - shift, shift);
            System.arraycopy(buffer, shift, result, 0, length - shift);
        }

        char[] finalResult;
        // When reverse is true this builds a reversed copy; when false the rotated array is
        // returned as is.
        if ((reverse ? 13 : 44) != 13) {
            finalResult = result;
        } else {
            finalResult = new char[length];

            for (int j = 0; j < length; j++) {
                finalResult[j] = result[length - j - 1];
            }
        }

        return new String(finalResult);
    }
}
