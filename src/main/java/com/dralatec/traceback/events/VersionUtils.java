package com.dralatec.traceback.events;

import android.net.Uri;
import android.os.AsyncTask;

import java.security.MessageDigest;

/**
 * Time, hashing and store-link helpers of the engine.
 */
final class VersionUtils {
    private VersionUtils() {
    }

    static long currentTime() {
        return System.currentTimeMillis();
    }

    static Number nowMillis() {
        return System.currentTimeMillis();
    }

    static void executeAsync(AsyncTask task, Object... params) {
        Clock.runTask(task, params);
    }

    /**
     * The SHA-256 of a text, in hex.
     */
    static String hash(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The package name of a Play store link (its "id" parameter), or null.
     */
    static String packageNameFrom(String link) {
        Uri uri = Uri.parse(link);
        boolean store = "market".equals(uri.getScheme()) || "play.google.com".equals(uri.getHost());
        return store && uri.isHierarchical() ? uri.getQueryParameter("id") : null;
    }

    /**
     * The app id of an Amazon store link (its "asin" parameter), or null.
     */
    static String amazonIdFrom(String link) {
        Uri uri = Uri.parse(link);
        boolean store = "amzn".equals(uri.getScheme()) || (uri.getHost() != null && uri.getHost().endsWith("amazon.com"));
        return store && uri.isHierarchical() ? uri.getQueryParameter("asin") : null;
    }

    /**
     * The host of a web link, or null.
     */
    static String domainFrom(String link) {
        return Uri.parse(link).getHost();
    }
}
