/*
 * Gathers device ids and state and writes them into event JSON objects. Most members are static:
 * updateScreenSize and updateBatteryInfo cache values in static fields, which addScreenSize and
 * addBatteryInfo later copy out, so those adders give zeros or -1 until the matching update has
 * run. The network adders go through activeNetwork, which yields null without the network-state
 * permission, and addLocation returns early without the coarse-location permission. getInstance
 * hands out a lazily made singleton that holds no state of its own.
 */
package com.dralatec.traceback.events;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's ids and state that the events carry.
 */
public final class DeviceInfo {
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static DeviceInfo instance;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * -1 means no battery intent has given a level yet; otherwise a percentage set by
     * updateBatteryInfo.
     */
    private static int batteryLevel = -1;
    private static boolean charging;

    private DeviceInfo() {
    }

    /**
     * Synchronized, so two threads calling at once get the same instance.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * The advertising id, else an id made once for this install and kept in its preferences.
     */
    public static String getUniqueId(Context context) {
        // Tried first on each call, so the stored id is read or made only when no advertising id
        // is available.
        String advertisingId = getAdvertisingId(context);
        if (advertisingId != null) {
            return advertisingId;
        }
        SharedPreferences preferences = context.getSharedPreferences("traceback_device", Context.MODE_PRIVATE);
        String id = preferences.getString("unique_id", null);
        // The first call without an advertising id makes a random UUID and saves it with apply,
        // which writes in the background; later calls return that same string.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("unique_id", id).apply();
        }
        return id;
    }

    /**
     * The advertising id from Google Play services where the app has them, else null.
     */
    static String getAdvertisingId(Context context) {
        try {
            // Looked up by reflection so the code also runs in apps without Play services; any
            // failure, including the class being absent, lands in the catch and gives null.
            Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
                    .getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            return (String) info.getClass().getMethod("getId").invoke(info);
        } catch (Throwable t) {
            return null;
        }
    }

    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephony == null ? null : telephony.getNetworkCountryIso();
        // Falls back to the default locale's country when there is no telephony service or the
        // network ISO is null or empty; a network value such as "us" comes back as "US".
        return country == null || country.isEmpty() ? Locale.getDefault().getCountry() : country.toUpperCase(Locale.US);
    }

    static void updateScreenSize(Activity activity) {
        // A null activity leaves the last stored size in place.
        if (activity != null) {
            DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
        }
    }

    static void updateBatteryInfo(Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Scales the raw level to a percentage: level 45 on scale 50 gives 45*100/50 = 90, and
        // integer division turns 2 of 3 into 66. A missing level stays -1.
        batteryLevel = level < 0 ? -1 : level * 100 / scale;
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // A full battery also counts as charging.
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }

    static void addWifiInfo(Context context, JSONObject json) throws JSONException {
        NetworkInfo network = activeNetwork(context);
        // Missing permission and no active network both give false.
        json.put("wifi", network != null && network.getType() == ConnectivityManager.TYPE_WIFI);
    }

    static void addNetworkInfo(Context context, JSONObject json, boolean isNonFatal) throws JSONException {
        NetworkInfo network = activeNetwork(context);
        // Writes "none" when there is no active network or no permission, else the type name such
        // as "WIFI".
        json.put("network", network == null ? "none" : network.getTypeName());
    }

    static void addBatteryInfo(JSONObject json) throws JSONException {
        json.put("battery", batteryLevel);
        json.put("charging", charging);
    }

    static void addNetworkTraffic(JSONObject json) throws JSONException {
        // Device-wide byte counts from TrafficStats, not limited to this app.
        json.put("rx_bytes", TrafficStats.getTotalRxBytes());
        json.put("tx_bytes", TrafficStats.getTotalTxBytes());
    }

    static void addMemoryInfo(Context context, JSONObject json) throws JSONException {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        json.put("memory_free", memory.availMem);
        json.put("memory_total", memory.totalMem);
    }

    /**
     * The last known location, only where the app holds the location permission.
     */
    static void addLocation(Context context, JSONObject json) throws JSONException {
        // Only the coarse permission is checked, and only the network provider's cached fix is
        // read, so no new location request is made and nothing is written when no fix is cached.
        if (!PackageInfoHelper.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            return;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location != null) {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
        }
    }

    static void addScreenSize(JSONObject json) throws JSONException {
        // Both are 0 until updateScreenSize has run with a non-null activity.
        json.put("screen_width", screenWidth);
        json.put("screen_height", screenHeight);
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Without this permission the connectivity service is not asked at all, and callers treat
        // the null as no network.
        if (!PackageInfoHelper.hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }
}
