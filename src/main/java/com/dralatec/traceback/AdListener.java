package com.dralatec.traceback;

/**
 * Listener of the app for the ads that the SDK sees displayed and closed.
 */
public interface AdListener {
    void adDisplayed(String source, Advertising.AdType adType);

    void adClosed(String source, Advertising.AdType adType);
}
