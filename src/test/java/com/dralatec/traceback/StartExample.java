/*
 * Drives the SDK's public entry through one app start in a fixed order, each step wrapped by call
 * so that a failing step is printed and the next step still runs; only a missing instance ends the
 * run early.
 */
package com.dralatec.traceback;

import android.app.Activity;
import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The SDK's start as an app makes it, with Robolectric as the Android host: prints how far
 * the SDK's own classes took each call. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array lets the lambda hand the instance out, as a lambda cannot assign a
        // local variable.
        final DralatecTraceback[] entry = new DralatecTraceback[1];
        call("getInstance", () -> entry[0] = DralatecTraceback.getInstance());
        DralatecTraceback sdk = entry[0];
        // Every later call needs the instance, so a null or failed getInstance stops here instead
        // of throwing on the next line.
        if (sdk == null) {
            System.out.println("the SDK's entry could not be had: the calls after it are not reached");
            return;
        }
        call("initialize", () -> sdk.initialize(activity, "container-1", new DralatecConfig.Builder().build()));
        call("changeUserId", () -> sdk.changeUserId("user-1"));
        call("addTags", () -> sdk.addTags(Arrays.asList("level-1", "vip")));
        call("onInAppPurchaseCompleted", () -> sdk.onInAppPurchaseCompleted("coins", 0.99, "EUR"));
        // Takes the first declared ad type, whichever it is, so the call does not depend on any
        // one constant's name.
        call("onCrossPromotionAdDisplayed", () -> sdk.onCrossPromotionAdDisplayed("promo-1", Advertising.AdType.values()[0], "menu"));
        call("shutdown", sdk::shutdown);
        System.out.println("SDK class: " + sdk.getClass().getName() + ", application: " + app.getPackageName());
    }

    private static void call(String name, Runnable call) {
        try {
            call.run();
            // Runs the tasks queued on the main looper, so a failure in work the call posted is
            // caught and reported under this call's name.
            ShadowLooper.idleMainLooper();
            System.out.println(name + ": returned");
        } catch (Throwable t) {
            // The printed text is the outer throwable, but its cause's frames are searched when it
            // has one, as a wrapper's frames would point at the wrapping code.
            Throwable cause = t.getCause() != null ? t.getCause() : t;
            System.out.println(name + ": stopped by " + t + " at " + lastSdkFrame(cause));
        }
    }

    private static String lastSdkFrame(Throwable t) {
        // Stack frames run from innermost outward, so this finds the deepest SDK frame, where the
        // call stopped; this class shares the package prefix and is skipped by name.
        for (StackTraceElement e : t.getStackTrace()) {
            if (e.getClassName().startsWith("com.dralatec.traceback") && !e.getClassName().endsWith("StartExample")) {
                return e.toString();
            }
        }
        return "?";
    }
}
