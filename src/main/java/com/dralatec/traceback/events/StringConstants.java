package com.dralatec.traceback.events;

import java.nio.ByteBuffer;

public final class StringConstants {
    private static int stateCounterA = 1;
    private static long xorKey;
    private static char[] cipherTable;
    public static String decodedText1;
    public static String decodedText2;
    public static String decodedText3;
    public static String decodedText4;
    public static String decodedText5;
    public static String decodedText6;
    public static String decodedText7;
    public static String decodedText8;
    public static String decodedText9;
    public static String decodedText10;
    public static String decodedText11;
    public static String decodedText12;
    public static String decodedText13;
    public static String decodedText14;
    public static String decodedText15;
    public static String decodedText16;
    public static String decodedText17;
    public static String decodedText18;
    public static String decodedText19;
    public static String decodedText20;
    public static String decodedText21;
    public static String decodedText22;
    public static String decodedText23;
    public static String decodedText24;
    public static String decodedText25;
    public static String decodedText26;
    public static String decodedText27;
    public static String decodedText28;
    public static String decodedText29;
    public static String decodedText30;
    public static String decodedText31;
    public static String decodedText32;
    public static String decodedText33;
    public static String decodedText34;
    public static String decodedText35;
    public static String decodedText36;
    public static String decodedText37;
    public static String decodedText38;
    public static String decodedText39;
    public static String decodedText40;
    public static String decodedText41;
    public static String decodedText42;
    public static String decodedText43;
    public static String decodedText44;
    public static String decodedText45;
    public static String decodedText46;
    public static String decodedText47;
    public static String decodedText48;
    public static String decodedText49;
    public static String decodedText50;
    public static String decodedText51;
    public static String decodedText52;
    public static String decodedText53;
    public static String decodedText54;
    public static String decodedText55;
    public static String decodedText56;
    public static String decodedText57;
    public static String decodedText58;
    public static String decodedText59;
    public static String decodedText60;
    public static String decodedText61;
    public static String decodedText62;
    public static String decodedText63;
    public static String decodedText64;
    public static String decodedText65;
    public static String decodedText66;
    public static String decodedText67;
    public static String decodedText68;
    public static String decodedText69;
    public static String decodedText70;
    public static String decodedText71;
    public static String decodedText72;
    public static String decodedText73;
    public static String decodedText74;
    public static String decodedText75;
    public static String decodedText76;
    public static String decodedText77;
    public static String decodedText78;
    public static String decodedText79;
    public static String decodedText80;
    public static String decodedText81;
    public static String decodedText82;
    public static String decodedText83;
    public static String decodedText84;
    public static String decodedText85;
    public static String decodedText86;
    public static String decodedText87;
    public static String decodedText88;
    public static String decodedText89;
    public static String decodedText90;
    public static String decodedText91;
    public static String decodedText92;
    public static String decodedText93;
    public static String decodedText94;
    public static String decodedText95;
    public static String decodedText96;
    public static String decodedText97;
    public static String decodedText98;
    public static String decodedText99;
    public static String decodedText100;
    public static String decodedText101;
    public static String decodedText102;
    public static String decodedText103;
    public static String decodedText104;
    public static String decodedText105;
    public static String decodedText106;
    public static String decodedText107;
    public static String decodedText108;
    public static String decodedText109;
    public static String decodedText110;
    public static String decodedText111;
    public static String decodedText112;
    public static String decodedText113;
    public static String decodedText114;
    private static int stateCounterB;
    
    static {
        loadCipherTable();
        StringConstants.decodedText1 = decodeSegment('\0', 0, 47).intern();
        StringConstants.decodedText2 = decodeSegment('\u90f9', 47, 48).intern();
        StringConstants.decodedText3 = decodeSegment('\0', 95, 48).intern();
        StringConstants.decodedText4 = decodeSegment('\0', 143, 48).intern();
        StringConstants.decodedText5 = decodeSegment('\0', 191, 48).intern();
        StringConstants.decodedText6 = decodeSegment('\0', 239, 50).intern();
        StringConstants.decodedText7 = decodeSegment('\0', 289, 58).intern();
        StringConstants.decodedText8 = decodeSegment('\0', 347, 44).intern();
        StringConstants.decodedText9 = decodeSegment('\0', 391, 49).intern();
        StringConstants.decodedText10 = decodeSegment('\u17ca', 440, 43).intern();
        StringConstants.decodedText11 = decodeSegment('\0', 483, 42).intern();
        StringConstants.decodedText12 = decodeSegment('\0', 525, 41).intern();
        StringConstants.decodedText13 = decodeSegment('\0', 566, 48).intern();
        StringConstants.decodedText14 = decodeSegment('\0', 614, 48).intern();
        StringConstants.decodedText15 = decodeSegment('\u598b', 662, 48).intern();
        StringConstants.decodedText16 = decodeSegment('\0', 710, 13).intern();
        StringConstants.decodedText17 = decodeSegment('\0', 723, 8).intern();
        StringConstants.decodedText18 = decodeSegment('\u6cae', 731, 10).intern();
        StringConstants.decodedText19 = decodeSegment('\ufffc', 741, 8).intern();
        StringConstants.decodedText20 = decodeSegment('\u821d', 749, 11).intern();
        StringConstants.decodedText21 = decodeSegment('\0', 760, 4).intern();
        StringConstants.decodedText22 = decodeSegment('\ube10', 764, 4).intern();
        StringConstants.decodedText23 = decodeSegment('\0', 768, 4).intern();
        StringConstants.decodedText24 = decodeSegment('\0', 772, 2).intern();
        StringConstants.decodedText25 = decodeSegment('\0', 774, 3).intern();
        StringConstants.decodedText26 = decodeSegment('\0', 777, 13).intern();
        StringConstants.decodedText27 = decodeSegment('\ud350', 790, 13).intern();
        StringConstants.decodedText28 = decodeSegment('\ua305', 803, 9).intern();
        StringConstants.decodedText29 = decodeSegment('\u66bb', 812, 8).intern();
        StringConstants.decodedText30 = decodeSegment('\u818f', 820, 7).intern();
        StringConstants.decodedText31 = decodeSegment('\0', 827, 8).intern();
        StringConstants.decodedText32 = decodeSegment('\0', 835, 8).intern();
        StringConstants.decodedText33 = decodeSegment('\ue2fe', 843, 9).intern();
        StringConstants.decodedText34 = decodeSegment('\0', 852, 6).intern();
        StringConstants.decodedText35 = decodeSegment('\0', 858, 7).intern();
        StringConstants.decodedText36 = decodeSegment('\0', 865, 6).intern();
        StringConstants.decodedText37 = decodeSegment('\0', 871, 7).intern();
        StringConstants.decodedText38 = decodeSegment('\u45cd', 878, 6).intern();
        StringConstants.decodedText39 = decodeSegment('\uf243', 884, 7).intern();
        StringConstants.decodedText40 = decodeSegment('\0', 891, 6).intern();
        StringConstants.decodedText41 = decodeSegment('\u0c89', 897, 7).intern();
        StringConstants.decodedText42 = decodeSegment('\ue552', 904, 6).intern();
        StringConstants.decodedText43 = decodeSegment('\uca95', 910, 6).intern();
        StringConstants.decodedText44 = decodeSegment('\ue0ed', 916, 6).intern();
        StringConstants.decodedText45 = decodeSegment('\0', 922, 6).intern();
        StringConstants.decodedText46 = decodeSegment('\ud9a4', 928, 14).intern();
        StringConstants.decodedText47 = decodeSegment('\0', 942, 14).intern();
        StringConstants.decodedText48 = decodeSegment('\u1712', 956, 11).intern();
        StringConstants.decodedText49 = decodeSegment('\0', 967, 2).intern();
        StringConstants.decodedText50 = decodeSegment('\u1ce4', 969, 6).intern();
        StringConstants.decodedText51 = decodeSegment('\ufcb6', 975, 6).intern();
        StringConstants.decodedText52 = decodeSegment('\uc2f7', 981, 8).intern();
        StringConstants.decodedText53 = decodeSegment('\0', 989, 6).intern();
        StringConstants.decodedText54 = decodeSegment('\u62ed', 995, 6).intern();
        StringConstants.decodedText55 = decodeSegment('\0', 1001, 5).intern();
        StringConstants.decodedText56 = decodeSegment('\0', 1006, 5).intern();
        StringConstants.decodedText57 = decodeSegment('\u0b90', 1011, 5).intern();
        StringConstants.decodedText58 = decodeSegment('\0', 1016, 5).intern();
        StringConstants.decodedText59 = decodeSegment('\0', 1021, 9).intern();
        StringConstants.decodedText60 = decodeSegment('\0', 1030, 7).intern();
        StringConstants.decodedText61 = decodeSegment('\ucb5d', 1037, 6).intern();
        StringConstants.decodedText62 = decodeSegment('\u2390', 1043, 4).intern();
        StringConstants.decodedText63 = decodeSegment('\uf6b0', 1047, 4).intern();
        StringConstants.decodedText64 = decodeSegment('\u9670', 1051, 10).intern();
        StringConstants.decodedText65 = decodeSegment('\u65ab', 1061, 5).intern();
        StringConstants.decodedText66 = decodeSegment('\0', 1066, 7).intern();
        StringConstants.decodedText67 = decodeSegment('\0', 1073, 7).intern();
        StringConstants.decodedText68 = decodeSegment('\ufe78', 1080, 3).intern();
        StringConstants.decodedText69 = decodeSegment('\uc218', 1083, 17).intern();
        StringConstants.decodedText70 = decodeSegment('\u80e7', 1100, 23).intern();
        StringConstants.decodedText71 = decodeSegment('\0', 1123, 17).intern();
        StringConstants.decodedText72 = decodeSegment('\uc5a6', 1140, 23).intern();
        StringConstants.decodedText73 = decodeSegment('\0', 1163, 22).intern();
        StringConstants.decodedText74 = decodeSegment('\0', 1185, 14).intern();
        StringConstants.decodedText75 = decodeSegment('\0', 1199, 15).intern();
        StringConstants.decodedText76 = decodeSegment('\u326f', 1214, 18).intern();
        StringConstants.decodedText77 = decodeSegment('\uae5e', 1232, 17).intern();
        StringConstants.decodedText78 = decodeSegment('\u70c0', 1249, 16).intern();
        StringConstants.decodedText79 = decodeSegment('\uea40', 1265, 14).intern();
        decodeSegment('\0', 1279, 13).intern();
        StringConstants.decodedText80 = decodeSegment('\u3079', 1292, 16).intern();
        StringConstants.decodedText81 = decodeSegment('\u7e10', 1308, 14).intern();
        StringConstants.decodedText82 = decodeSegment('\u12b1', 1322, 16).intern();
        StringConstants.decodedText83 = decodeSegment('\u85ed', 1338, 16).intern();
        decodeSegment('\ue946', 1354, 18).intern();
        decodeSegment('\0', 1372, 18).intern();
        StringConstants.decodedText84 = decodeSegment('\u46da', 1390, 18).intern();
        StringConstants.decodedText85 = decodeSegment('\0', 1408, 18).intern();
        StringConstants.decodedText86 = decodeSegment('\u9fc9', 1426, 20).intern();
        StringConstants.decodedText87 = decodeSegment('\0', 1446, 16).intern();
        StringConstants.decodedText88 = decodeSegment('\0', 1462, 21).intern();
        StringConstants.decodedText89 = decodeSegment('\u2c3d', 1483, 18).intern();
        StringConstants.decodedText90 = decodeSegment('\u9fc9', 1426, 20).intern();
        StringConstants.decodedText91 = decodeSegment('\u10d2', 1501, 22).intern();
        StringConstants.decodedText92 = decodeSegment('\u906d', 1523, 20).intern();
        StringConstants.decodedText93 = decodeSegment('\ue9d5', 1543, 19).intern();
        StringConstants.decodedText94 = decodeSegment('\0', 1562, 10).intern();
        StringConstants.decodedText95 = decodeSegment('\0', 1572, 11).intern();
        StringConstants.decodedText96 = decodeSegment('\u1e63', 1583, 11).intern();
        StringConstants.decodedText97 = decodeSegment('\0', 1594, 11).intern();
        StringConstants.decodedText98 = decodeSegment('\u1639', 1605, 11).intern();
        StringConstants.decodedText99 = decodeSegment('\0', 1616, 13).intern();
        StringConstants.decodedText100 = decodeSegment('\ud569', 1629, 14).intern();
        StringConstants.decodedText101 = decodeSegment('\0', 1643, 5).intern();
        StringConstants.decodedText102 = decodeSegment('\0', 1648, 12).intern();
        StringConstants.decodedText103 = decodeSegment('\u760e', 1660, 3).intern();
        StringConstants.decodedText104 = decodeSegment('\0', 1663, 8).intern();
        StringConstants.decodedText105 = decodeSegment('\u6585', 1671, 19).intern();
        StringConstants.decodedText106 = decodeSegment('\0', 1690, 9).intern();
        StringConstants.decodedText107 = decodeSegment('\ud3ed', 1699, 20).intern();
        StringConstants.decodedText108 = decodeSegment('\uea1e', 1719, 4).intern();
        StringConstants.decodedText109 = decodeSegment('\u34d6', 1723, 5).intern();
        StringConstants.decodedText110 = decodeSegment('\u4811', 1728, 4).intern();
        StringConstants.decodedText111 = decodeSegment('\ue45f', 1732, 5).intern();
        StringConstants.decodedText112 = decodeSegment('\0', 1737, 12).intern();
        StringConstants.decodedText113 = decodeSegment('\0', 1749, 4).intern();
        StringConstants.decodedText114 = decodeSegment('\0', 1753, 7).intern();
        final int n = StringConstants.stateCounterA + 71;
        StringConstants.stateCounterB = n % 128;
        // Opaque counter check; dereferences null when the branch is taken
        if (n % 2 != 0) {
            ((StringConstants)null).hashCode();
        }
    }
    
    // XORs a slice of the cipher table with a position-dependent key and the given mask
    private static String decodeSegment(final char s, final int n, final int n2) {
        final char[] array = new char[n2];
        final int n3 = StringConstants.stateCounterB + 121;
        StringConstants.stateCounterA = n3 % 128;
        int i = 0;
        while (i < n2) {
            final int n4 = StringConstants.stateCounterA + 121;
            StringConstants.stateCounterB = n4 % 128;
            if (n4 % 2 != 0) {
                array[i] = (char)(StringConstants.cipherTable[n % i] / (i * StringConstants.xorKey) ^ s);
                i += 84;
                continue;
            }
            array[i] = (char)(StringConstants.cipherTable[n + i] ^ i * StringConstants.xorKey ^ s);
            i++;
        }
        return new String(array);
    }
    
    static void loadCipherTable() {
        try {
            final char[] cipherTable = new char[1760];
            ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer().get(cipherTable, 0, 1760);
            StringConstants.cipherTable = cipherTable;
            StringConstants.xorKey = 6879998797740760734L;
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
}
