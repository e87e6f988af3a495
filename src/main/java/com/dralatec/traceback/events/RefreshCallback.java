package com.dralatec.traceback.events;

import java.util.Map;

import org.json.JSONObject;

final class RefreshCallback implements ExpiringStore.DataCallback {
    RefreshCallback(AdEventHandler adEventHandler) {
        this.adEventHandler = adEventHandler;
    }

    private AdEventHandler adEventHandler;

    @Override
    public final void onLoaded(Map<String, JSONObject> data) {
        for (JSONObject object : data.values()) {
            adEventHandler.postEvent(decodeAlias((byte) 10, "", 13).intern(), object);
        }
    }

    private static char[] alphabet = {};

    private static char xorKey = '\u0004';

            private static String decodeAlias(byte unsafeOffset, String obj, int keyIndex) {
                char[] keyAlphabet = alphabet;
                char[] charGroup = (char[]) (obj != null ? obj.toCharArray() : obj);
                char commonMultiplier = xorKey;
                char[] sequence = new char[keyIndex];
                boolean endIndex = keyIndex % 2 != 0;
                if (endIndex) {
                    sequence[--keyIndex] = (char) (charGroup[keyIndex] - unsafeOffset);
                }
                if (keyIndex > 1) {
                    int startIndex = 0;
                    while (startIndex < keyIndex) {
                        char firstChar = charGroup[startIndex];
                        char secondChar = charGroup[startIndex + 1];
                        if (firstChar == secondChar) {
                            sequence[startIndex] = (char) (firstChar - unsafeOffset);
                            sequence[startIndex + 1] = (char) (secondChar - unsafeOffset);
                        } else {
                            int tempFirst1 = IntMath.divide(firstChar, commonMultiplier);
                            int tempFirst2 = IntMath.remainder(firstChar, commonMultiplier);
                            int tempSecond1 = IntMath.divide(secondChar, commonMultiplier);
                            int tempSecond2 = IntMath.remainder(secondChar, commonMultiplier);
                            if (tempFirst2 == tempSecond2) {
                                int updatedFirst1 = IntMath.previousIndex(tempFirst1, commonMultiplier);
                                int updatedFirst2 = IntMath.previousIndex(tempSecond1, commonMultiplier);
                                int mergedFirst = IntMath.multiplyAdd(updatedFirst1, tempFirst2, commonMultiplier);
                                int mergedSecond = IntMath.multiplyAdd(updatedFirst2, tempSecond2, commonMultiplier);
                                sequence[startIndex] = keyAlphabet[mergedFirst];
                                sequence[startIndex + 1] = keyAlphabet[mergedSecond];
                            } else if (tempFirst1 == tempSecond1) {
                                int updatedFirst2 = IntMath.previousIndex(tempFirst2, commonMultiplier);
                                int updatedSecond2 = IntMath.previousIndex(tempSecond2, commonMultiplier);
                                int mergedFirst = IntMath.multiplyAdd(tempFirst1, updatedFirst2, commonMultiplier);
                                int mergedSecond = IntMath.multiplyAdd(tempSecond1, updatedSecond2, commonMultiplier);
                                sequence[startIndex] = keyAlphabet[mergedFirst];
                                sequence[startIndex + 1] = keyAlphabet[mergedSecond];
                            } else {
                                int mergedFirst = IntMath.multiplyAdd(tempFirst1, tempSecond2, commonMultiplier);
                                int mergedSecond = IntMath.multiplyAdd(tempSecond1, tempFirst2, commonMultiplier);
                                sequence[startIndex] = keyAlphabet[mergedFirst];
                                sequence[startIndex + 1] = keyAlphabet[mergedSecond];
                            }
                        }
                        startIndex += 2;
                    }
                }
                return new String(sequence);
            }
}
