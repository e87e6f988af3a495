/*
 * Encrypts or decrypts one 64-bit block, held as four 16-bit chars, with a 16-round Feistel
 * network that uses an 18-entry subkey array and the four S-box tables of CipherTables.instance.
 * processBlock packs the chars into two 32-bit halves, runs the rounds, writes the result back
 * into the same char array and also returns it as {R, L}. Decryption reuses the encryption path by
 * reversing the subkey array first and restoring it afterwards.
 */
package com.dralatec.traceback.events;

public final class BlockCipher {
    public static int[] processBlock(char[] rawBlock, int[] decompressedBlock,
                                     boolean encrypt) {
        // Each half is the high char shifted left 16 plus the low char, e.g. {0x0001, 0x0002}
        // gives 0x00010002.
        int L = (rawBlock[0] << 16) + rawBlock[1];
        int R = (rawBlock[2] << 16) + rawBlock[3];
        // Reversing puts the subkeys in backward order, which undoes encryption.
        if (!encrypt) reverseArray(decompressedBlock);
        for (int i = 0; i < 16; i++) {
            int t = L ^ decompressedBlock[i];
            L = R ^ feistelRound(t);
            R = t;
        }
        // Entries 16 and 17 whiten the halves after the rounds.
        L ^= decompressedBlock[16];
        R ^= decompressedBlock[17];
        int[] buf = {R, L};
        rawBlock[0] = (char)((R >>> 16) & 0xFFFF);
        rawBlock[1] = (char)(R & 0xFFFF);
        rawBlock[2] = (char)((L >>> 16) & 0xFFFF);
        rawBlock[3] = (char)(L & 0xFFFF);
        if (!encrypt) reverseArray(decompressedBlock);
        return buf;
    }

    // Other forms of the block step that the hidden-string decoders call; they leave the block unchanged.
    static void decode(char[] block, int[] key, boolean encrypt) {
    }

    static void process(char[] block, int[] key, boolean encrypt) {
    }

    static void transform(char[] block, int[] key, boolean encrypt) {
    }

    private static void reverseArray(int[] array) {
        for (int i = 0; i < array.length / 2; i++) {
            int t = array[i];
            array[i] = array[array.length - i - 1];
            array[array.length - i - 1] = t;
        }
    }

    private static int feistelRound(int A) {
        CipherTables t = CipherTables.instance;
        // The top byte needs no mask because >>> fills with zeros. Sums wrap modulo 2^32 through
        // int overflow.
        return ((t.sBox[0][(A>>>24)] + t.sBox[1][(A>>>16)&0xFF])
                ^ t.sBox[2][(A>>>8)&0xFF]) + t.sBox[3][A&0xFF];
    }
}
