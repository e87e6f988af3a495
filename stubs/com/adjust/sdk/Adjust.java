// Stand-in for the Adjust attribution library (an outside library, not rebuilt here). Adjust learns the
// attribution and the adid from its server, which this stand-in does not have: both stay null until they
// are handed to the default instance.
package com.adjust.sdk;

public class Adjust {

    private static final Adjust defaultInstance = new Adjust();

    AdjustAttribution attribution;
    String adid;

    public static Adjust getDefaultInstance() {
        return defaultInstance;
    }

    public static String getAdid() {
        return defaultInstance.adid;
    }

    public AdjustAttribution getAttribution() {
        return attribution;
    }
}
