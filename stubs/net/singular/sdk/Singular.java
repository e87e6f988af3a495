// Stand-in for the Singular attribution library (an outside library, not rebuilt here). The first boolean
// field tells whether the library was initialized (the SDK reads it by reflection); the handler gets the
// attribution data the library holds, which stays empty here, as there is no server.
package net.singular.sdk;

import org.json.JSONObject;

public class Singular {

    static boolean initialized;
    static JSONObject attributionData = new JSONObject();

    public static void getAttributionData(AttributionDataHandler handler) {
        handler.handle(attributionData);
    }
}
