// Stand-in for the AppsFlyer attribution library (an outside library, not rebuilt here): its properties.
// No install referrer is delivered to this stand-in, so it has none to give.
package com.appsflyer;

import android.content.Context;

public class AppsFlyerProperties {

    private static final AppsFlyerProperties instance = new AppsFlyerProperties();

    public static AppsFlyerProperties getInstance() {
        return instance;
    }

    public String getReferrer(Context context) {
        return null;
    }
}
