// Stand-in for the Tenjin attribution library (an outside library, not rebuilt here). It gives the
// attribution it holds, which stays empty here, as there is no server.
package com.tenjin.android;

import java.util.HashMap;
import java.util.Map;

public class TenjinSDK {

    static final Map<String, String> attribution = new HashMap<>();

    public static Map<String, String> getAttributionInfo() {
        return new HashMap<>(attribution);
    }
}
