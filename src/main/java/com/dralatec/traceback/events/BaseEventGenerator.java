/*
 * Builds an event payload as a JSON object: buildEvent copies the caller's extra data and adds the
 * settings name. When full data is requested, it also adds settings, time zone, platform,
 * identifier, device, network, battery, memory, location and screen fields taken from DeviceInfo,
 * PackageInfoHelper and PlatformStore. Every key is produced at run time by decode, which reads
 * slices of the static character table with the static key. The context and settings given to the
 * constructor are kept and reused on every call.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Build;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseEventGenerator {
    /**
     * Character table that decode slices by offset and length; each key written by buildEvent
     * comes from its own slice.
     */
    private static char[] encodedChars = {};
    private static long decodeKey = 2020376410319733859L;
    private Context mContext;
    private TraceSettings mSettings;
    private PackageHelper mPackageHelper;

    public BaseEventGenerator(Context context, TraceSettings settings) {
        mContext = context;
        mSettings = settings;
        mPackageHelper = new PackageHelper(context);
    }

    public JSONObject buildEvent(JSONObject extraData, boolean exceptionThrown, boolean fullDataNeeded, boolean isNonFatal) throws JSONException {
        // A null extraData is treated as an empty object, so there is always a payload to copy.
        JSONObject payload = extraData == null ? new JSONObject() : extraData;

        // Make sure we have a copy of the extraData as our payload
        JSONObject copiedPayload = JsonUtils.copyJson(payload);

        Context context = mContext;
        TraceSettings settings = mSettings;

        copiedPayload.put(decode('\u1b4b', 0, 6).intern(), settings.getName());
        // Without fullDataNeeded, the result holds only the caller's data plus the name field.
        if (fullDataNeeded) {
            copiedPayload.put(decode('\u0545', 6, 3).intern(), settings.getVersion());
            copiedPayload.put(decode('\0', 9, 2).intern(), settings.isEnabled());

            double tz = (double)Calendar.getInstance().getTimeZone().getRawOffset();
            // The raw offset is in milliseconds and excludes daylight saving time, so dividing by
            // 3,600,000 gives hours; for example, 19,800,000 ms yields 5.5.
            double timeOffset = tz / (1000.0 * 60.0 * 60.0);
            copiedPayload.put(decode('\u5237', 11, 2).intern(), timeOffset);
            copiedPayload.put(decode('\u2205', 13, 5).intern(), decode('\0', 18, 5).intern());
            copiedPayload.put(decode('\ucc77', 23, 1).intern(), PackageInfoHelper.detectPlatform());

            // Identifier fields are added only when the settings report visible, and the second
            // identifier is written only when the advertising ID lookup returns null.
            if (settings.isVisible()) {
                String advertisingId = DeviceInfo.getAdvertisingId(context);
                copiedPayload.put(decode('\0', 24, 3).intern(), advertisingId);
                if (advertisingId == null) {
                    // Fall back to the Android ID
                    copiedPayload.put(decode('\0', 27, 3).intern(), DeviceInfo.getAndroidId(context));
                }
            }

            copiedPayload.put(decode('\u2ea9', 30, 5).intern(), PlatformStore.getStoredValue(context));

            // Device data
            copiedPayload.put(decode('\u155c', 35, 5).intern(), Build.MODEL);
            copiedPayload.put(decode('\0', 40, 12).intern(), Build.MANUFACTURER);
            copiedPayload.put(decode('\ub879', 52, 8).intern(), decode('\udbf7', 60, 7).intern());
            copiedPayload.put(decode('\0', 67, 3).intern(), DeviceInfo.getOsVersion());
            copiedPayload.put(decode('\0', 70, 2).intern(), DeviceInfo.getCountryCode(context));

            // Api
            copiedPayload.put(decode('\0', 72, 3).intern(), settings.getUrl());

            // These helpers write their fields straight into copiedPayload; the network helper
            // also receives isNonFatal.
            PackageInfoHelper.putPackageInfo(context, copiedPayload);
            DeviceInfo.addWifiInfo(context, copiedPayload);
            DeviceInfo.addNetworkInfo(context, copiedPayload, isNonFatal);
            DeviceInfo.addBatteryInfo(copiedPayload);

            mPackageHelper.getUid();
            DeviceInfo.addNetworkTraffic(copiedPayload);
            copiedPayload.put(decode('\0', 75, 4).intern(), exceptionThrown);
            DeviceInfo.addMemoryInfo(context, copiedPayload);

            DeviceInfo.addLocation(context, copiedPayload);
            DeviceInfo.addScreenSize(copiedPayload);
        }

        return copiedPayload;
    }

    public final TraceSettings getSettings() {
        return mSettings;
    }

    // Decodes a string from the encoded character table
    private static String decode(char mask, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            // Each output character is the table character XORed with the index times the key and
            // with the mask, cut to its low 16 bits; at index 0 only the mask changes the
            // character.
            chars[i] = (char) (int) (encodedChars[offset + i] ^ i * decodeKey ^ mask);
        }
        return new String(chars);
    }
}
