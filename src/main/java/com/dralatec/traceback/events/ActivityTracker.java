/*
 * Tracks which Android activities are alive and whether the app is in the foreground, through a
 * lazily created process-wide singleton chosen by SDK level. On API 14 and later,
 * ApiLevel14Tracker registers itself for the application's lifecycle callbacks. It keeps weak
 * references to the latest activity and a weak map of started activities, and forwards every
 * callback to a snapshot of the registered listeners. It derives app-to-foreground and
 * app-to-background events from the count of started activities plus the configuration-change
 * flag. Below API 14, LegacyActivityTracker answers visibility by asking ActivityManager whether
 * the app's process has foreground importance, so initialize must run before isAppVisible.
 */
package com.dralatec.traceback.events;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.dralatec.traceback.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

abstract public class ActivityTracker {

    /**
     * decodeBlocks hands BlockCipher.transform a clone of this array, so each decode call starts
     * from the same key values.
     */
    private static int[] blockKey = {};

    // Holds the OS-specific instance of the activity tracker
    private static ActivityTracker instance;

    // Whether the last stopped activity was stopped because of a configuration change
    boolean changingConfigurations = false;

    /**
     * Guarded by the instance monitor; being a HashSet, a listener added twice is stored once and
     * called once per event.
     */
    private Set<ActivityStateListener> listeners = new HashSet<ActivityStateListener>();

    /**
     * Private constructor, use the {@link ActivityTracker#getInstance()} method
     */
    private ActivityTracker() {
    }

    /**
     * Returns the relevant tracker instance based on the OS version.
     *
     * @return ActivityTracker instance
     */
    public synchronized static ActivityTracker getInstance() {

        // The check and the creation run under the class lock of this synchronized method, so
        // concurrent first calls still yield one instance.
        if (instance == null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
                instance = new ApiLevel14Tracker();
            else {
                instance = new LegacyActivityTracker();
                LogUtils.LogDebug(decodeBlocks(new int[]{}, 37).intern(), decodeBlocks(new int[]{}, 41).intern());
            }
        }

        return instance;
    }

    /**
     * Initializes the activity tracker with the given application and, if known, the current activity.
     *
     * @param application your application
     * @param activity    the current activity, may be null
     */
    public abstract void initialize(Application application, Activity activity);

    /**
     * Indicates whether the app is currently visible to the user.
     *
     * @return True if the app is visible, otherwise false
     */
    public abstract boolean isAppVisible();

    /**
     * Returns the currently active activity. This reference should not be stored in memory
     * for a long period of time.
     *
     * @return the currently active activity, or null if none is known. The legacy tracker always returns null.
     */
    public abstract Activity getCurrentActivity();

    public final synchronized void addListener(ActivityStateListener listener) {
        listeners.add(listener);
    }

    public final synchronized void removeListener(ActivityStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns a copy so listeners may add or remove listeners while being notified, and so the
     * loops iterate without holding the lock.
     */
    protected final synchronized List<ActivityStateListener> getListeners() {
        return new ArrayList<ActivityStateListener>(listeners);
    }

    // Decodes an obfuscated string stored as pairs of ints, four chars per pair
    private static String decodeBlocks(int[] data, int length) {
        // Each int carries two 16-bit chars, high half first, and each pair of ints yields four
        // chars; data must have an even length and length may not exceed twice data.length.
        char[] block = new char[4];
        char[] chars = new char[data.length << 1];
        int[] key = blockKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            // For example, data[i] = 0x00410042 gives block[0] = 0x0041 and block[1] = 0x0042
            // before transform runs.
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.transform(block, key, false);
            // The pair starting at int index i fills chars i*2 through i*2+3; for i = 2 that is
            // chars 4 to 7.
            int pos = i << 1;
            chars[pos] = block[0];
            chars[pos + 1] = block[1];
            chars[pos + 2] = block[2];
            chars[pos + 3] = block[3];
        }
        // The trailing chars beyond length, padding from the last block, are dropped.
        return new String(chars, 0, length);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    static final class ApiLevel14Tracker extends ActivityTracker implements Application.ActivityLifecycleCallbacks {

        private static char[] encodedChars = {};
        private static long xorKey = 6090469112241710714L;

        /**
         * Weak references let the tracker hold the current activity and application without
         * keeping them from being garbage collected.
         */
        private WeakReference<Activity> activityRef;
        private WeakReference<Application> appRef;

        /**
         * Used as a set of activities that have started and not yet stopped; entries are added in
         * onActivityStarted, removed in onActivityStopped, and vanish if an activity is collected;
         * guarded by this.
         */
        private Map<Activity, Boolean> resumedActivities = new WeakHashMap<Activity, Boolean>();

        private ApiLevel14Tracker() {
        }

        @Override
        public final synchronized void initialize(Application application, Activity activity) {
            // Only the first call takes effect, so the lifecycle callbacks are registered once and
            // events are not delivered twice.
            if (appRef == null) {

                appRef = new WeakReference<Application>(application);

                if (activity != null) {
                    activityRef = new WeakReference<Activity>(activity);
                    DeviceInfo.updateScreenSize(activity);

                    // Already inside this synchronized method, so this re-entrant lock on the same
                    // monitor changes nothing.
                    synchronized (this) {
                        resumedActivities.put(activity, true);
                    }
                }

                // Registered after the map is seeded, so the passed activity already counts as
                // started when callbacks arrive.
                application.registerActivityLifecycleCallbacks(this);
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            // Null until an activity has been seen, or after the referenced activity has been
            // collected.
            Activity activity = null;
            if (activityRef != null)
                activity = activityRef.get();
            return activity;
        }

        @Override
        public final synchronized boolean isAppVisible() {
            // True while at least one activity is between onActivityStarted and onActivityStopped.
            return resumedActivities.size() > 0;
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 37, 18).intern() + activity);
            try {
                // The most recently resumed activity becomes the current one.
                activityRef = new WeakReference<Activity>(activity);
                DeviceInfo.updateScreenSize(activity);

                for (ActivityStateListener listener : getListeners()) {
                    listener.onActivityResumed(activity);
                }
            } catch (Exception e) {
                ErrorReporter.report(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 55, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 81, 17).intern() + activity);
            try {
                for (ActivityStateListener listener : getListeners()) {
                    listener.onActivityPaused(activity);
                }
            } catch (Exception e) {
                ErrorReporter.report(decodeXor('\ua591', 0, 37).intern(), decodeXor('\u10ec', 98, 25).intern(), e, false);
            }
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\u8568', 123, 18).intern() + activity);
            try {
                // Synchronizes on the class object so that notifyAll may wake threads waiting on
                // ActivityTracker.class; only the first activity seen sets the reference and
                // triggers the wake-up.
                synchronized (ActivityTracker.class) {
                    if (activityRef == null) {
                        activityRef = new WeakReference<Activity>(activity);
                        DeviceInfo.updateScreenSize(activity);

                        // Wake up anyone waiting for the first activity
                        ActivityTracker.class.notifyAll();
                    }
                }

                for (ActivityStateListener listener : getListeners()) {
                    listener.onActivityCreated(activity, savedInstanceState);
                }
            } catch (Exception e) {
                ErrorReporter.report(decodeXor('\ua591', 0, 37).intern(), decodeXor('\u1173', 141, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 167, 18).intern() + activity);
            try {
                // Covers activities already created before the tracker was registered, so a
                // current activity still gets set.
                if (activityRef == null) {
                    activityRef = new WeakReference<Activity>(activity);
                    DeviceInfo.updateScreenSize(activity);
                }

                synchronized (this) {
                    resumedActivities.put(activity, true);
                }

                for (ActivityStateListener listener : getListeners()) {
                    listener.onActivityStarted(activity);
                }

                // An activity whose local class name equals this decoded name is counted as
                // started but never fires the foreground event.
                if (!activity.getLocalClassName().equals(decodeXor('\0', 185, 43).intern())) {
                    synchronized (this) {
                        // A size of 1 means the count just went from 0 to 1. A start that follows
                        // a configuration-change stop, such as a recreated activity, fires
                        // nothing. Example: A starts (1) and fires foreground; A opens B, B starts
                        // (2) silently, then A stops (1) silently.
                        if (resumedActivities.size() == 1 && changingConfigurations == false) {
                            notifyAppReturnedToForeground(activity);
                            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 228, 17).intern());
                        } else {
                            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\uf578', 245, 16).intern());
                        }
                    }
                }
            } catch (Exception e) {
                ErrorReporter.report(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 261, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 287, 18).intern() + activity);
            try {
                for (ActivityStateListener listener : getListeners()) {
                    listener.onActivityStopped(activity);
                }

                // Recorded before the count is updated, so the matching start of the recreated
                // instance sees it in onActivityStarted.
                changingConfigurations = activity.isChangingConfigurations();
                // Stays -1, skipping the transition check, when the activity was not tracked or
                // has the excluded class name.
                int activitiesResumed = -1;

                synchronized (this) {
                    if (resumedActivities.containsKey(activity)) {
                        resumedActivities.remove(activity);
                        if (!activity.getLocalClassName().equals(decodeXor('\0', 185, 43).intern())) {
                            activitiesResumed = resumedActivities.size();
                        }
                    }
                }

                if (activitiesResumed >= 0) {
                    // The last started activity stopped and is not being recreated, so the app has
                    // left the foreground.
                    if (activitiesResumed == 0 && changingConfigurations == false) {
                        notifyAppSentToBackground(activity);
                        LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 305, 17).intern());
                    } else {
                        LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\uf578', 245, 16).intern());
                    }
                }

            } catch (Exception e) {
                ErrorReporter.report(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 322, 26).intern(), e, false);
            }
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\ud767', 348, 28).intern() + activity);
            try {
                for (ActivityStateListener listener : getListeners()) {
                    listener.onActivitySaveInstanceState(activity, outState);
                }
            } catch (Exception e) {
                ErrorReporter.report(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 376, 36).intern(), e, false);
            }
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            LogUtils.LogDebug(decodeXor('\ua591', 0, 37).intern(), decodeXor('\0', 412, 20).intern() + activity);
            try {
                for (ActivityStateListener listener : getListeners()) {
                    listener.onActivityDestroyed(activity);
                }
            } catch (Exception e) {
                ErrorReporter.report(decodeXor('\ua591', 0, 37).intern(), decodeXor('\u74fc', 432, 28).intern(), e, false);
            }
        }

        /**
         * Called after the per-activity listener callbacks for the same stop have run.
         */
        private void notifyAppSentToBackground(Activity activity) {
            for (ActivityStateListener listener : getListeners()) {
                listener.onAppSentToBackground(activity);
            }
        }

        private void notifyAppReturnedToForeground(Activity activity) {
            for (ActivityStateListener listener : getListeners()) {
                listener.onAppReturnedToForeground(activity);
            }
        }

        // Decodes an obfuscated string from the shared char table
        private static String decodeXor(char key, int offset, int length) {
            char[] chars = new char[length];
            for (int i = 0; i < length; i++) {
                // Multiplication binds before XOR, and the cast keeps the low 16 bits; at i = 0
                // the product is zero, so the first char is just the table entry XOR key, and
                // offset selects a slice of the shared table.
                chars[i] = (char) (encodedChars[offset + i] ^ i * xorKey ^ key);
            }
            return new String(chars);
        }
    }

    /**
     * Used below API 14, where lifecycle callbacks do not exist; it cannot report the current
     * activity and answers visibility from process importance.
     */
    static final class LegacyActivityTracker extends ActivityTracker {

        private static long scrambleKey = 3558271536575372598L;

        /**
         * Stays null until initialize gets a non-null application or activity, and isAppVisible
         * dereferences it.
         */
        private Context appContext;

        private LegacyActivityTracker() {
        }

        @Override
        public final synchronized void initialize(Application application, Activity activity) {
            // The application is preferred; if both arguments are null, appContext keeps its
            // previous value.
            if (application != null) {
	            appContext = application.getApplicationContext();
            }
            else if (activity != null) {
                appContext = activity.getApplicationContext();
            }
        }

        @Override
        public final Activity getCurrentActivity() {
            return null;
        }

        @Override
        public final boolean isAppVisible() {
            // The app is visible when its own process runs with foreground importance
            ActivityManager manager = (ActivityManager) appContext.getSystemService(decodeKeyed("").intern());
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            // getRunningAppProcesses may return null, in which case the app is reported as not
            // visible.
            if (processes != null) {

                String packageName = appContext.getPackageName();
                for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : processes) {
                    // Matching the process name to the package name counts only the process that
                    // uses the default name, not secondary processes.
                    if (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && runningAppProcessInfo.processName.equals(packageName)) {
                        return true;
                    }
                }
            }

            return false;
        }

        // Decodes an obfuscated string; the first four decoded chars act as a rolling key
        private static String decodeKeyed(String value) {
            char[] chars = value != null ? value.toCharArray() : null;
            // The first four chars of the decoded array serve as key material and are never
            // changed by the loop, because i % 4 only reaches indexes 0 to 3.
            char[] decoded = CharCipher.decode(scrambleKey, chars);
            for (int i = 4; i < decoded.length; i++) {
                // For i = 5 the char is XORed with decoded[1] and with 1 times scrambleKey,
                // truncated to 16 bits by the cast.
                decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * scrambleKey);
            }
            // The four key chars are left out of the returned string.
            return new String(decoded, 4, decoded.length - 4);
        }
    }
}
