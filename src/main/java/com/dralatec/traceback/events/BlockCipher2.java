/*
 * Runs a Feistel-style block transform on two 32-bit halves, using a key array and four lookup
 * tables of 256 entries each; decryption reverses the key array in place, runs the same rounds,
 * then restores the order before returning.
 */
package com.dralatec.traceback.events;

public final class BlockCipher2 {
  public static void processBlock(int A, int B, boolean encrypt, int ROUND_COUNT, int[] Knums, int[][] TS, int[] ret) {
    if (!encrypt) {
      reverseArray(Knums);
    }
    for (int i = 0; i < ROUND_COUNT; i++) {
      int i2 = A ^ Knums[i];
      A = B ^ ((((TS[0][i2 >>> 24] + TS[1][(i2 >>> 16) & 255]) ^ TS[2][(i2 >>> 8) & 255]) + TS[3][i2 & 255]));
      B = i2;
    }
    // Each half is XORed with one of the last two key entries, and the two halves are written to
    // ret in swapped order.
    int length = A ^ Knums[Knums.length - 2];
    int length2 = B ^ Knums[Knums.length - 1];
    if (!encrypt) {
      reverseArray(Knums);
    }
    ret[0] = length2;
    ret[1] = length;
  }

  private static void reverseArray(int[] arr) {
    for (int i = 0; i < arr.length / 2; i++) {
      int i2 = arr[i];
      arr[i] = arr[(arr.length - i) - 1];
      arr[(arr.length - i) - 1] = i2;
    }
  }
}
