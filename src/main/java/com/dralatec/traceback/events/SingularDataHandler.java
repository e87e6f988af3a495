package com.dralatec.traceback.events;

import net.singular.sdk.AttributionDataHandler;

import org.json.JSONObject;

import java.util.Map;

final class SingularDataHandler implements AttributionDataHandler {

    private SingularAttribution mOuter;
    private AttributionCallback mCallback;

    SingularDataHandler(SingularAttribution outer, AttributionCallback callback) {
        this.mOuter = outer;
        this.mCallback = callback;
    }

    @Override
    public void handle(final JSONObject attribution) {
        int check = sCounter + 13;
        sModCounter = check % 128;
        try
        {
            final Map params = JsonUtils.toStringMap(attribution);
            TaskRunner.runOnMainThread(new ConversionRunnable(mOuter, mCallback, params));
            if (check % 2 != 0) {
                int commentsid[] = null;
                commentsid.clone();
            }
        } catch (Throwable e) {
            ErrorReporter.report(decodeString(null, null, 127, "").intern(), decodeString(null, null, 127, "").intern(), e, false);
        }
    }

    private static String decodeString(String encoded, int[] parts, int blockSize, String decryptAlgo) {
        try {
            byte[] occ = decryptAlgo != null ? decryptAlgo.getBytes("") : null;
            char[] input = encoded != null ? encoded.toCharArray() : null;
            char[] charList = sChars;
            int saltSize = sLength;
            char[] ret;
            if (sUseRight) {
                char[] resarr = new char[occ.length];
                for (int i = 0; i < resarr.length; i++) {
                    sModCounter = ((sCounter + 43) % 128);
                    int parity = (sCounter + 43) % 2;
                    resarr[i] = (char) (charList[occ[occ.length - 1 - i] + blockSize] - saltSize);
                }
                ret = resarr;
            } else {
                if ((sUseLeft ? 'T' : '\u0003') == 'T') {
                    sModCounter = ((sCounter + 9) % 128);
                    int parity = (sCounter + 9) % 2;
                    char[] resarr = new char[input.length];
                    for (int i = 0; i < resarr.length; i++) {
                        resarr[i] = (char) (charList[input[input.length - 1 - i] - blockSize] - saltSize);
                    }
                    ret = resarr;
                } else {
                    char[] resarr = new char[parts.length];
                    for (int i = 0; (i < resarr.length ? (char) 0 : (char) 1) == 0; i++) {
                        sModCounter = ((sCounter + 23) % 128);
                        int parity = (sCounter + 23) % 2;
                        resarr[i] = (char) (charList[parts[parts.length - 1 - i] - blockSize] - saltSize);
                    }
                    ret = resarr;
                }
            }
            return new String(ret);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static char[] sChars = { };

    private static boolean sUseLeft = true;

    private static int sLength = 276;

    private static boolean sUseRight = true;

    private static int sCounter = 1;

    private static int sModCounter = 0;

}
