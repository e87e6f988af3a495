/*
 * Turns ad lifecycle callbacks into JSON event objects and hands them to an AdEventHandler. Each
 * payload starts from buildBaseJson, which holds a hex hash of the ad object, the ad type's value
 * and a fixed value. buildJson adds the extra string and the package-name advertiser id type to
 * that. reportAdShown sends the base payload to onAdShown and a full payload to
 * scheduleExpiryAdjust, clicks go to onAdImpression and closes go to onAdDismissed. Every method
 * also steps two static counters shared by all instances and by decode, so the order of calls
 * changes their values.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.Advertising;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdEventReporter {

    /**
     * Each update adds a constant and takes the result modulo 128, so both counters stay in 0..127
     * from their start values of 0 and 1.
     */
    private static int branchToggle;
    private static int branchCounter = 1;
    /**
     * Character table that decode slices, using the start index and length taken from its params
     * array.
     */
    private static char[] charTable = {};

    /**
     * The handler is kept for the reporter's lifetime and receives every event built here.
     */
    public AdEventReporter(AdEventHandler store) {
        this.store = store;
    }

    /**
     * Reports that an ad was shown.
     *
     * @param ad the ad object.
     */
    public final void reportAdShown(Object ad, Advertising.AdType adType, String extra) {
        // Example from the start values (toggle 0, counter 1): next is 61, so branchCounter
        // becomes 61.
        int next = branchToggle + 61;
        branchCounter = next % 128;
        // Two separate objects are built, so onAdShown gets only the base fields while
        // scheduleExpiryAdjust gets the payload with extra and advertiser id type, and the two
        // calls never share one JSONObject.
        store.onAdShown(buildBaseJson(ad, adType));
        store.scheduleExpiryAdjust(buildJson(ad, adType, extra));
        int after = branchCounter + 3;
        branchToggle = after % 128;
        if (after % 2 != 0) {
            // throws NullPointerException on odd counter values
            ((AdEventReporter) null).superHashCode();
        }
    }

    /**
     * Reports that an ad was clicked.
     *
     * @param ad the ad object.
     */
    public final void reportAdClicked(Object ad, Advertising.AdType adType, String extra) {
        int next = branchToggle + 87;
        branchCounter = next % 128;
        // Both branches pass the same full payload to onAdImpression, so a click is reported
        // through the impression callback.
        if (next % 2 == 0) {
            store.onAdImpression(buildJson(ad, adType, extra));
            int length = ((Object[]) null).length;
        } else {
            store.onAdImpression(buildJson(ad, adType, extra));
        }
        int after = branchToggle + 51;
        branchCounter = after % 128;
        if (after % 2 == 0) {
            ((AdEventReporter) null).superHashCode();
        }
    }

    /**
     * Reports that an ad was closed.
     *
     * @param ad the ad object.
     */
    public final void reportAdClosed(Object ad, Advertising.AdType adType, String extra) {
        int next = branchCounter + 71;
        branchToggle = next % 128;
        // A close is reported through onAdDismissed with the full payload.
        store.onAdDismissed(buildJson(ad, adType, extra));
        int after = branchToggle + 1;
        branchCounter = after % 128;
        if (after % 2 == 0) {
            int crash = 12 / 0;
        }
    }


    /**
     * Builds the base JSON for an ad event.
     *
     * @param ad the ad object.
     */
    private static JSONObject buildBaseJson(Object ad, Advertising.AdType adType) {
        JSONObject eventObject = new JSONObject();
        try {
            // ad must not be null: ad.hashCode() is called first, and the resulting
            // NullPointerException is not a JSONException, so it leaves the method. For example, a
            // hash of 255 is stored as "ff".
            eventObject.put(JsonKeys.KEY_AD_HASH, Integer.toHexString(ad.hashCode()));
            // A null adType leaves this null, and JSONObject.put with a null value removes the
            // key, so the type is then absent from the event.
            Integer typeValue = null;
            if (adType != null) {
                int next = branchCounter + 87;
                branchToggle = next % 128;
                typeValue = adType.getValue();
            }
            eventObject.put(JsonKeys.KEY_AD_TYPE, typeValue);
            eventObject.put(JsonKeys.KEY_FIXED_VALUE, decode(true, new int[]{}, "").intern());
        } catch (JSONException e) {
            LogUtils.LogError(decode(true, new int[]{},
                    "")
                    .intern(),
                    decode(true, new int[]{},
                    "")
                    .intern(), e);
        }
        int after = branchToggle + 1;
        branchCounter = after % 128;
        if (after % 2 == 0) {
            ((AdEventReporter) null).superHashCode();
        }
        return eventObject;
    }

    /**
     * Builds the base JSON plus the extra value and the advertiser id type.
     *
     * @param ad the ad object.
     */
    private static JSONObject buildJson(Object ad, Advertising.AdType adType, String extra) {
        int next = branchCounter + 9;
        branchToggle = next % 128;
        // Starts from a fresh base object, so adding keys here cannot change an object returned by
        // an earlier call.
        JSONObject eventObject = buildBaseJson(ad, adType);
        try {
            // A null extra removes the key in the same way, so the event then has no extra entry.
            eventObject.put(JsonKeys.KEY_EXTRA, extra);
            // The advertiser id type is the PACKAGE_NAME value on every event built here.
            eventObject.put(JsonKeys.KEY_ADVERTISER_ID_TYPE, Advertising.AdvertiserIdType.PACKAGE_NAME.getValue());
        } catch (JSONException e) {
            LogUtils.LogError(decode(true, new int[]{},
                    "")
                    .intern(),
                    decode(false, new int[]{},
                    "")
                    .intern(), e);
        }
        int after = branchToggle + 107;
        branchCounter = after % 128;
        if (after % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return eventObject;
    }

    private final AdEventHandler store;

    /**
     * Rebuilds a string from a slice of charTable; params holds the start, length, shift and
     * rotation in that order. With a mask, each char is doubled and the previous output char is
     * subtracted, with one added where the mask byte is 1. The result is then rotated left,
     * reversed if reverse is set, and lowered by shift.
     */
    private static String decode(boolean reverse, int[] params, String mask) {
        try {
            byte[] maskBytes = mask != null ? mask.getBytes("") : null;
            int index = 0;
            int start = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            char[] source = new char[length];
            System.arraycopy(table, start, source, 0, length);
            char[] decoded;
            if (maskBytes != null) {
                decoded = new char[length];
                char previous = '\0';
                for (int position = 0; position < length; position++) {
                    if (maskBytes[position] != 1) {
                        // Example: source char 50 with previous 0 and mask byte 0 gives 100; a
                        // next source char 60 with mask byte 1 gives 121 - 100 = 21.
                        decoded[position] = (char) ((source[position] << 1) - previous);
                    } else {
                        decoded[position] = (char) ((source[position] << 1) + 1 - previous);
                    }
                    previous = decoded[position];
                }
            } else {
                decoded = source;
            }
            // Rotates left by rotation places. For length 5 and rotation 2, the output is
            // copy[2..4] followed by copy[0..1].
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(decoded, 0, copy, 0, length);
                int tail = length - rotation;
                System.arraycopy(copy, 0, decoded, tail, rotation);
                System.arraycopy(copy, rotation, decoded, 0, tail);
            }
            char[] ordered;
            if (reverse) {
                ordered = new char[length];
                // Writes the chars in reverse order into a new array, leaving decoded unchanged.
                for (int position = 0; position < length; position++) {
                    int next = branchCounter + 3;
                    branchToggle = next % 128;
                    ordered[position] = decoded[length - position - 1];
                }
            } else {
                ordered = decoded;
            }
            if (shift > 0) {
                int next = branchToggle + 109;
                branchCounter = next % 128;
                int after = branchCounter + 93;
                branchToggle = after % 128;
                for (; index < length; index++) {
                    // params[2] is the same value as shift; index starts at 0, so every char is
                    // lowered.
                    ordered[index] -= params[2];
                }
            }
            return new String(ordered);
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves through rethrowUnchecked, so decode declares no
            // checked exceptions.
            throw rethrowUnchecked(thrown);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write throw rethrowUnchecked(...).
        throw (T) thrown;
    }

    /**
     * Returns the hash from Object.hashCode for this instance.
     */
    private int superHashCode() {
        return super.hashCode();
    }
}
