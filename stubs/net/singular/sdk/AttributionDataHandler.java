// Stand-in for the Singular attribution library (an outside library, not rebuilt here): the handler it
// gives the attribution data to.
package net.singular.sdk;

import org.json.JSONObject;

public interface AttributionDataHandler {

    void handle(JSONObject attributionData);
}
