// Stand-in for the Adjust attribution library (an outside library, not rebuilt here): the attribution
// record. The SDK reads its declared String fields by reflection; this stand-in declares none.
package com.adjust.sdk;

public class AdjustAttribution {
}
