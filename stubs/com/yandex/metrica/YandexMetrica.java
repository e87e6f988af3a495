// Stand-in for the Yandex Metrica analytics library (an outside library, not rebuilt here). It gives each
// install its own device id, kept in the app's SharedPreferences.
package com.yandex.metrica;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class YandexMetrica {

    public static String getDeviceId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(YandexMetrica.class.getName(), Context.MODE_PRIVATE);
        String deviceId = preferences.getString("deviceId", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            preferences.edit().putString("deviceId", deviceId).commit();
        }
        return deviceId;
    }
}
