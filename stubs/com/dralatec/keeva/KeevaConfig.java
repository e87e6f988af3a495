// Stand-in for the settings of the Keeva key-value store library (outside this SDK's source, not rebuilt here);
// the Keeva stand-in keeps no log, so the flag is only held.
package com.dralatec.keeva;

public final class KeevaConfig {

    /** Debug logging of the store. */
    public static boolean logDebug = false;
}
