/*
 * Keeps the currently loaded ads in three maps, for activities, window root views and views, each
 * keyed by a string built from the ad's JSON description, and shares one session id across all
 * their entries. Each public load, remove and session method hands its work to
 * TaskRunner.runOnMainThread, so the maps and sessionId are changed inside those tasks. Loading
 * either creates an entry with the current session id or updates the entry already stored under
 * the same key, then attaches the listener. Removing empties a map first and then unregisters or
 * destroys the entries from a copy. Static helpers read an ad description's tracker options,
 * string lists and class name prefix.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IActivityAdListener;
import com.dralatec.traceback.IViewAdListener;
import com.dralatec.traceback.IWindowViewAdListener;
import com.dralatec.traceback.SafeRunnable;
import com.dralatec.traceback.ViewFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds a registry of the ads that are currently loaded,
 * keyed by values taken from each ad's JSON description.
 */
public final class AdRegistry {

    /**
     * Table that decodeString copies its character slices from; nothing in this class assigns it.
     */
    private static char[] charTable = {};

    // Keys of an ad's description that its entry reads: the class name (or its prefix) of the
    // activity, window root view or view that shows the ad, and the options of its tracker.
    static final String KEY_CLASS_NAME = "className";
    static final String KEY_TRACKING_KEY = "trackingKey";
    static final String KEY_URL = "url";
    static final String KEY_WHITELIST = "whitelist";
    static final String KEY_TRACK_HASH = "trackHash";
    static final String KEY_CHECK_URL = "checkUrl";
    static final String KEY_REUSE_VIEWS = "reuseViews";
    static final String KEY_TRACK_CLICKS = "trackClicks";
    static final String KEY_FLAG_ENABLED = "flagEnabled";
    static final String KEY_LOG_EXTRA = "logExtra";
    static final String KEY_PER_VIEW_TRACKER = "perViewTracker";

    /**
     * Null until an updateSession task has run, so entries loaded before then start with null and
     * get the real id when updateSession walks all three maps.
     */
    String sessionId;

    private Map<String, ActivityAdEntry> activityAds = new HashMap<>();
    private Map<String, WindowViewAdEntry> windowViewAds = new HashMap<>();
    /**
     * Unlike the other two maps this one is not private, and loadViewAd passes the registry itself
     * to ViewAdRegisterTask instead of filling the map here.
     */
    Map<String, ViewAdEntry> viewAds = new HashMap<>();

    /**
     * The id is read from the session when the task runs, not when this method is called, and is
     * then pushed to the entries of all three maps.
     */
    public final void updateSession(final SessionIdentifier session) {
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // update session.
                sessionId = session.getSessionId();
                // update all ads.
                for (ActivityAdEntry ad : activityAds.values()) {
                    ad.updateSessionId(sessionId);
                }
                for (WindowViewAdEntry ad: windowViewAds.values()) {
                    ad.updateSessionId(sessionId);
                }
                for (ViewAdEntry ad: viewAds.values()) {
                    ad.updateSessionId(sessionId);
                }
            }
        });
    }

    public final void loadActivityAd(final JSONObject object, final IActivityAdListener listener, final ActivityLifecycleAdapter adapter) {
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Two descriptions that give the same key share one entry: the second load updates
                // it instead of adding another.
                String key = AdRegistry.buildKey(object);

                ActivityAdEntry entry = activityAds.get(key);
                if (entry == null) {
                    entry = new ActivityAdEntry(sessionId, object);
                    activityAds.put(key, entry);
                } else {
                    entry.update(sessionId, object);
                }
                // Set on both a new and a reused entry, so a reload attaches the latest listener
                // and adapter.
                entry.setListener(listener);
                entry.setLifecycleAdapter(adapter);
            }
        });
    }

    public final void removeActivityAds() {
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // The copy is needed because values() is a live view of the map: after clear() a
                // loop over it would see nothing and no listener would be removed.
                List<ActivityAdEntry> toBeRemoved = new ArrayList<>(activityAds.values());
                activityAds.clear();
                // unregister all activity ads.
                for (ActivityAdEntry entry : toBeRemoved) {
                    // Activity entries are unhooked from the ActivityTracker singleton.
                    ActivityTracker.getInstance().removeListener(entry);
                }
            }
        });
    }

    public final void loadWindowViewAd(final JSONObject object, final IWindowViewAdListener listener) {
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                // Same create-or-update flow as loadActivityAd, without a lifecycle adapter.
                String key = AdRegistry.buildKey(object);

                WindowViewAdEntry entry = windowViewAds.get(key);
                if (entry == null) {
                    entry = new WindowViewAdEntry(sessionId, object);
                    windowViewAds.put(key, entry);
                } else {
                    entry.update(sessionId, object);
                }
                entry.setListener(listener);
            }
        });
    }

    public final void removeWindowViewAds() {
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                List<WindowViewAdEntry> toBeRemoved = new ArrayList<>(windowViewAds.values());
                windowViewAds.clear();
                // unregister all window view ads.
                for (WindowViewAdEntry entry : toBeRemoved) {
                    // Window view entries are unhooked from the ViewTracker singleton instead.
                    ViewTracker.getInstance().removeListener(entry);
                }
            }
        });
    }

    public final void loadViewAd(final JSONObject object, final IViewAdListener listener, final ViewFilter filter) {
        // The filter may be null, as loadUnfilteredViewAd passes.
        TaskRunner.runOnMainThread(new ViewAdRegisterTask(this, object, filter, listener));
    }

    public final void removeViewAds() {
        TaskRunner.runOnMainThread(new SafeRunnable() {
            @Override
            public void safeRun() {
                List<ViewAdEntry> toBeRemoved = new ArrayList<>(viewAds.values());
                viewAds.clear();
                // View entries are destroyed rather than removed from a tracker.
                for (ViewAdEntry entry : toBeRemoved) {
                    // just destroy all entries.
                    entry.destroy();
                }
            }
        });
    }

    public final void loadUnfilteredViewAd(JSONObject object, IViewAdListener listener) {
        loadViewAd(object, listener, null);
    }

    /**
     * Sets the options of an entry's tracker from the ad's description.
     */
    static void readOptions(AbstractAdTracker<?> tracker, JSONObject object) {
        // org.json's optString gives an empty string and optBoolean gives false for a missing key,
        // so an absent option reads as empty or off rather than failing.
        tracker.options.setTrackingKey(object.optString(KEY_TRACKING_KEY))
                .setUrl(object.optString(KEY_URL))
                .setWhitelist(readList(object, KEY_WHITELIST))
                .setTrackHash(object.optBoolean(KEY_TRACK_HASH))
                .setCheckUrl(object.optBoolean(KEY_CHECK_URL))
                .setReuseViews(object.optBoolean(KEY_REUSE_VIEWS))
                .setTrackClicks(object.optBoolean(KEY_TRACK_CLICKS))
                .setFlagEnabled(object.optBoolean(KEY_FLAG_ENABLED))
                .setLogExtra(object.optBoolean(KEY_LOG_EXTRA))
                .setPerViewTracker(object.optBoolean(KEY_PER_VIEW_TRACKER));
    }

    static List<String> readList(JSONObject object, String key) {
        List<String> list = new ArrayList<>();
        JSONArray array = object.optJSONArray(key);
        // A missing key, or a value that is not an array, makes optJSONArray return null, and the
        // check in the loop condition then yields an empty list.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Whether a class name is the ad's class name or starts with it.
     */
    static boolean matchesClass(JSONObject object, Class type) {
        String className = object.optString(KEY_CLASS_NAME);
        // A prefix test: a className of "com.example.Main" also matches
        // "com.example.MainActivity". An empty or missing className never matches.
        return className.length() > 0 && type.getName().startsWith(className);
    }

    static String buildKey(JSONObject object) {
        // Concatenates the string values of four description keys, with a decoded constant after
        // the first; every name comes from decodeString and is interned. A missing key adds an
        // empty string.
        return object.optString(decodeString(new int[]{}, "", false).intern()) +
                decodeString(new int[]{}, null, true).intern() +
                object.optString(decodeString(new int[]{}, "", false).intern()) +
                object.optString(decodeString(new int[]{}, "", false).intern()) +
                object.optString(decodeString(new int[]{}, "", false).intern());
    }

    // Rebuilds an obfuscated string from a slice of the character table.
    static String decodeString(int[] key, String mask, boolean reverse) {
        try {
            byte[] maskBytes = null;
            if (mask != null) {
                maskBytes = mask.getBytes("");
            }
            // The key's four ints are, in order, the table offset, the length, a shift and a
            // rotation.
            int offset = key[0];
            int length = key[1];
            int shift = key[2];
            int rotation = key[3];
            char[] chars = new char[length];
            System.arraycopy(charTable, offset, chars, 0, length);
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = '\0';
                // Each char is doubled, gets one added when its mask byte is 1, and has the
                // previous output char subtracted; for table chars 5 and 7 with mask bits 1 and 0
                // this gives 10+1-0=11, then 14-11=3.
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unmasked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unmasked[i];
                }
                chars = unmasked;
            }
            // Rotates left by rotation places: "abcde" with rotation 2 becomes "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                System.arraycopy(copy, 0, chars, length - rotation, rotation);
                System.arraycopy(copy, rotation, chars, 0, length - rotation);
            }
            // Reversal comes after the rotation, so the order of these steps changes the result.
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            // key[2] is the same value as shift and is subtracted from every char.
            if (shift > 0) {
                for (int i = 0; i < length; i++) {
                    chars[i] -= key[2];
                }
            }
            return new String(chars);
        } catch (Throwable thrown) {
            // Any failure, including the checked exception getBytes declares, leaves through
            // sneakyThrow without being wrapped.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is unchecked, so a checked exception is rethrown without being declared. The
     * RuntimeException return type lets callers write throw sneakyThrow(t), ending their method
     * there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
