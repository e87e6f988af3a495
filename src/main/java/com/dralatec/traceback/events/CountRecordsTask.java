package com.dralatec.traceback.events;

import com.dralatec.traceback.SafeRunnable;

final class CountRecordsTask extends SafeRunnable {
   private static int tickA = 1;
   private static char[] keyChars = {'*'};
   private static char keySeparator = '\u0001';
   private static int guard = 0;
	private RecordManager manager;
	final RecordManager.CountCallback callback;

	CountRecordsTask(RecordManager manager, RecordManager.CountCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void safeRun() {
        TaskRunner.runOnMainThread(new DeliverCountTask(this, this.manager.store.countEntries(this.manager.prefix + decodeKey((byte) 70, "", 1).intern())));
        tickA = (guard + 81) % 128;
        if (tickA % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

   private static String decodeKey(byte b, String str, int keyLen) {
        char[] chars;
        char[] cArr = null;
        if ((str != null ? (char) 0 : (char) 1) == (char) 1) {
            chars = keyChars;
        } else {
            tickA = (guard + 85) % 128;
            int i2 = tickA % 2;
            cArr = str.toCharArray();
            tickA = (guard + 15) % 128;
            int i3 = tickA % 2;
            chars = keyChars;
        }
        char c = keySeparator;
        char[] cArr2 = new char[keyLen];
        if (keyLen % 2 != 0) {
            tickA = (guard + 85) % 128;
            int i4 = tickA % 2;
            if (i4 == 0) {
                keyLen += 38;
                cArr2[keyLen] = (char) (cArr[keyLen] * b);
            } else {
                keyLen--;
                cArr2[keyLen] = (char) (cArr[keyLen] - b);
            }
        }
        if (keyLen > 1) {
            // Chars are decoded in pairs on a grid of width c.
            for (int i5 = 0; !(i5 >= keyLen); i5 += 2) {
                if (cArr[i5] == cArr[i5 + 1]) {
                    cArr2[i5] = (char) (cArr[i5] - b);
                    cArr2[i5 + 1] = (char) (cArr[i5 + 1] - b);
                } else {
                    int a = IntMath.divide(cArr[i5], c);
                    int remainder = IntMath.remainder(cArr[i5], c);
                    int a2 = IntMath.divide(cArr[i5 + 1], c);
                    int remainder2 = IntMath.remainder(cArr[i5 + 1], c);
                    if ((remainder == remainder2 ? (char) 1 : ';') != ';') {
                        int previousIndex = IntMath.previousIndex(a, c);
                        int previousIndex2 = IntMath.previousIndex(a2, c);
                        cArr2[i5] = chars[IntMath.multiplyAdd(previousIndex, remainder, c)];
                        cArr2[i5 + 1] = chars[IntMath.multiplyAdd(previousIndex2, remainder2, c)];
                    } else {
                        int fallback = (a == a2 ? (char) 5 : '3');
                        if (fallback != '3') {
                            tickA = (guard + 45) % 128;
                            int i6 = tickA % 2;
                            int previousIndex = IntMath.previousIndex(remainder, c);
                            int previousIndex2 = IntMath.previousIndex(remainder2, c);
                            cArr2[i5] = chars[IntMath.multiplyAdd(a, previousIndex, c)];
                            cArr2[i5 + 1] = chars[IntMath.multiplyAdd(a2, previousIndex2, c)];
                        } else {
                            cArr2[i5] = chars[IntMath.multiplyAdd(a, remainder2, c)];
                            cArr2[i5 + 1] = chars[IntMath.multiplyAdd(a2, remainder, c)];
                        }
                    }
                }
            }
        }
        return new String(cArr2);
    }
}
