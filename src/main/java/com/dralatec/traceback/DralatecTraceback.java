/*
 * The SDK's public API, declared abstract. Callers get the one object from getInstance and
 * initialize it with an Application or Activity, a tag manager container id and optionally a
 * DralatecConfig. They then report consent, user ids, tags, purchases and cross-promotion ads
 * through the same object.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.dralatec.traceback.internal.TracebackImpl;

import java.util.List;

/**
 * The entry of the SDK; {@link #getInstance()} hands out its single implementation.
 */
public abstract class DralatecTraceback {

    /**
     * Returns whatever TracebackImpl.getInstance returns; this class neither creates nor caches an
     * instance itself.
     */
    public static DralatecTraceback getInstance() {
        return TracebackImpl.getInstance();
    }

    public abstract void initialize(Application app, String gTagManagerContainerId);

    public abstract void initialize(Application app, String gTagManagerContainerId, DralatecConfig config);

    public abstract void initialize(Activity activity, String gTagManagerContainerId);

    public abstract void initialize(Activity activity, String gTagManagerContainerId, DralatecConfig config);

    public abstract void shutdown();

    public abstract void setUserConsent(boolean consent);

    public abstract void changeUserId(String newUserId);

    public abstract void addExtraUserId(String id);

    public abstract void getGAIDWithFallbackAsync(Context context, UidReadyCallback callback);

    public abstract void setAdListener(AdListener adListener);

    public abstract void overrideCountryCode(String targetStore);

    public abstract void addTags(List<String> list);

    public abstract void removeTags(List<String> list);

    public abstract void onInAppPurchaseCompleted(String productId, double amount, String currency);

    /**
     * The three cross-promotion calls take the same arguments, so one ad can be reported as
     * displayed, clicked and closed with a single id, type and place.
     */
    public abstract void onCrossPromotionAdDisplayed(Object appCustomId, Advertising.AdType adType, String place);

    public abstract void onCrossPromotionAdClicked(Object appCustomId, Advertising.AdType adType, String place);

    public abstract void onCrossPromotionAdClosed(Object appCustomId, Advertising.AdType adType, String place);
}
