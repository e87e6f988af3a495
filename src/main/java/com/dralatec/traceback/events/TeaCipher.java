package com.dralatec.traceback.events;

public final class TeaCipher {
    // 16-round TEA-style decryption of a two-char block in place.
    public static void decrypt(char[] data, char k1, char k2, char k3, char k4) {
        char sum = '\ue370';
        for (int i = 0; i < 16; i++) {
            data[1] -= data[0] + sum ^ (data[0] << 4) + k3 ^ (data[0] >>> 5) + k4;
            char first = data[0];
            int mix = data[1] + sum ^ (data[1] << 4) + k1;
            data[0] = (char) (first - ((data[1] >>> 5) + k2 ^ mix));
            sum -= 40503;
        }
    }

    // The form that FetchRecordsTask's hidden-string decoder calls; leaves its block unchanged.
    static void decipher(char[] data, char k1, char k2, char k3, char k4) {
    }
}
