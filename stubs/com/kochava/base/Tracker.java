// Stand-in for the Kochava attribution library (an outside library, not rebuilt here). It gives the
// attribution it holds, which stays empty here, as there is no server.
package com.kochava.base;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    static final Map<String, String> attribution = new HashMap<>();

    public static Map<String, String> getAttribution() {
        return new HashMap<>(attribution);
    }
}
