/*
 * Small integer helpers. previousIndex steps backwards with wraparound, so previousIndex(0, 5) =
 * (0 + 5 - 1) % 5 = 4, and multiplyAdd(i, j, k) returns j + k * i.
 */
package com.dralatec.traceback.events;

public final class IntMath {
    public static int divide(int i, int j) {
        return i / j;
    }

    public static int remainder(int i, int j) {
        return i % j;
    }

    public static int previousIndex(int i, int j) {
        return (i + j - 1) % j;
    }

    public static int multiplyAdd(int i, int j, int k) {
        return j + k * i;
    }
}
