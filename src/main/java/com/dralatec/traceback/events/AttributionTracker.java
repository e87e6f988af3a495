/*
 * Collects install attribution data from the AppsFlyer SDK and passes it, with the AppsFlyer UID,
 * to an AttributionCallback. start posts one task that reads the listener already set on the
 * AppsFlyer instance by reflection and registers a ConversionListenerWrapper around it. It also
 * posts a delayed task that falls back to the referrer string or a JSON entry in
 * SharedPreferences. Both paths end in dispatchInstallData, which runs an InstallDataReporter. The
 * fields started, registered and retryCount are shared with those tasks: registered allows the
 * fallback, started stops it after the first delivery, and retryCount caps it.
 */
package com.dralatec.traceback.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.dralatec.traceback.LogUtils;

import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AttributionTracker implements AttributionProvider {

    /**
     * Source array that decodeString indexes at offset plus position.
     */
    private static char[] key = {};
    private static long keyLong = 7378891818403280553L;
    /**
     * Log tag passed to LogUtils and ErrorReporter, decoded once when the class loads.
     */
    private static final String TAG = decodeString(3, 25, (char) 21863).intern();
    /**
     * Set by InstallDataReporter after the callback returns; AttributionRetryTask stops once it is
     * true.
     */
    boolean started = false;
    /**
     * Set only after registerListener completes without throwing; the retry task does nothing
     * while it is false.
     */
    boolean registered = false;
    /**
     * Incremented by each retry attempt; AttributionRetryTask stops scheduling at 20.
     */
    int retryCount = 0;
    /**
     * Used by registerListener to locate the AppsFlyer listener field.
     */
    FieldFinder reflector = new FieldFinder();

    /**
     * A JSONException is logged and leaves jsonObject without the UID entry.
     */
    public static void addAppsFlyerUid(Context context, JSONObject jsonObject) {
        try {
            jsonObject.put(decodeString(0, 3, (char) 0).intern(), getAppsFlyerUid(context));
        } catch (JSONException exception) {
            LogUtils.LogError(TAG, decodeString(28, 27, (char) 0).intern(), exception);
        }
    }

    /**
     * Returns null when the AppsFlyer call throws anything, including errors such as a missing
     * class, because Throwable is caught.
     */
    static String getAppsFlyerUid(Context context) {
        String appsFlyerUid = null;
        try {
            appsFlyerUid = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Throwable exception) {
            ErrorReporter.logWithData(TAG, decodeString(55, 27, (char) 0).intern(), decodeString(82, 9, (char) 0).intern(), exception, null);
        }
        return appsFlyerUid;
    }

    /**
     * Copies a flat JSON object into a string map, skipping one excluded key. Returns null when
     * the text is not valid JSON or getString fails for a key.
     */
    private static Map<String, String> parseJsonMap(String jsonMap) {
        JSONObject object;
        Map<String, String> map = new HashMap<>();
        try {
            object = new JSONObject(jsonMap);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Arrays.asList of a single string, so this is an equality test against one
                // excluded key.
                if (!Arrays.asList(decodeString(216, 8, (char) 36508).intern()).contains(key)) {
                    map.put(key, object.getString(key));
                }
            }
            return map;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Splits the referrer into key/value pairs in a LinkedHashMap and renames three recognised
     * keys. It then adds an install-time entry and one default entry when they are absent.
     */
    private static Map<String, String> parseReferrer(Context context, String referrerString) {
        Map<String, String> intData = new LinkedHashMap<>();
        boolean hasInstallDate = false;
        for (String parameter : referrerString.split(decodeString(127, 1, (char) 0).intern())) {
            int separator = parameter.indexOf(decodeString(128, 1, (char) 0).intern());
            String key;
            // A piece with the separator at index 0, or with no separator, uses the whole piece as
            // its key.
            if (separator > 0) {
                key = parameter.substring(0, separator);
            } else {
                key = parameter;
            }
            // Known keys are renamed the first time they are seen
            if (!intData.containsKey(key)) {
                if ((key.equals(decodeString(129, 1, (char) 0).intern()))) {
                    key = decodeString(130, 8, (char) 16161).intern();
                    intData.put(key, new String());
                } else {
                    if ((key.equals(decodeString(138, 3, (char) 38340).intern()))) {
                        key = decodeString(141, 12, (char) 0).intern();
                    } else if (key.equals(decodeString(153, 6, (char) 16337).intern())) {
                        key = decodeString(159, 6, (char) 46913).intern();
                        // Seeing this key causes the entry stored under the renamed key from the
                        // previous branch to be removed before returning.
                        hasInstallDate = true;
                    }
                    intData.put(key, new String());
                }
            }
            String value = null;
            // The value is null when nothing follows the separator. For example, a piece of "ab"
            // plus the separator gives key "ab" and a null value.
            if (separator > 0 && parameter.length() > separator + 1) {
                value = parameter.substring(separator + 1);
            }
            // Overwrites the placeholder or any earlier value for the same key; the LinkedHashMap
            // keeps the position from the key's first insertion.
            intData.put(key, value);
        }
        try {
            // When the key is missing, its value comes from the package's firstInstallTime
            // formatted with a SimpleDateFormat pattern. Any exception, such as a missing package
            // or a bad pattern, leaves the key absent.
            if (!intData.containsKey(decodeString(165, 12, (char) 0).intern())) {
                long firstInstallTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
                DateFormat formatter = new SimpleDateFormat(decodeString(177, 19, (char) 0).intern());
                intData.put(decodeString(165, 12, (char) 0).intern(), formatter.format(new Date(firstInstallTime)));
            }
        } catch (Exception ignored) {
        }
        if (!intData.containsKey(decodeString(196, 9, (char) 0).intern())) {
            intData.put(decodeString(196, 9, (char) 0).intern(), decodeString(205, 11, (char) 12440).intern());
        }
        if (hasInstallDate) {
            intData.remove(decodeString(141, 12, (char) 0).intern());
        }
        return intData;
    }

    /**
     * Uses the AppsFlyer referrer when it is non-empty and contains a marker substring; otherwise
     * it parses JSON stored in a private SharedPreferences file. Throws RuntimeException when
     * neither source has data, which AttributionRetryTask treats as a reason to retry. Returns
     * null when the stored text is not valid JSON.
     */
    static Map loadParams(Context context) throws RuntimeException {
        Map<String, String> stringMap;
        SharedPreferences preferences = context.getSharedPreferences(decodeString(91, 14, (char) 0).intern(), Context.MODE_PRIVATE);
        String referrerString = AppsFlyerProperties.getInstance().getReferrer(context);
        if (referrerString != null && referrerString.length() > 0 && referrerString.contains(decodeString(105, 9, (char) 34733).intern())) {
            stringMap = parseReferrer(context, referrerString);
        } else {
            String storedData = preferences.getString(decodeString(114, 13, (char) 28166).intern(), null);
            if (storedData == null || storedData.length() <= 0) {
                throw new RuntimeException();
            }
            stringMap = parseJsonMap(storedData);
        }
        return stringMap;
    }

    /**
     * Wraps delivery in an InstallDataReporter handed to TaskRunner.runOnMainThread; the reporter,
     * not this method, sets started.
     */
    static void dispatchInstallData(AttributionTracker attributionTracker, Context context, Map params, AttributionCallback callback) {
        TaskRunner.runOnMainThread(new InstallDataReporter(attributionTracker, callback, params, context));
    }

    /**
     * Reads the currently registered listener from a field of type AppsFlyerConversionListener
     * that FieldFinder finds on the AppsFlyer instance's class. It then registers a wrapper that
     * still forwards every event to that listener.
     */
    static void registerListener(AttributionTracker attributionTracker, Context context, AttributionCallback callback) {
        try {
            AppsFlyerConversionListener spyListener;
            // Wraps the listener already set on AppsFlyer unless it is wrapped already
            Field listenerField = attributionTracker.reflector.findFieldOfType(AppsFlyerLib.getInstance().getClass(), AppsFlyerConversionListener.class, 0, true, 0, 0, false, 0);
            listenerField.setAccessible(true);
            spyListener = (AppsFlyerConversionListener) listenerField.get(AppsFlyerLib.getInstance());
            // Skipping an existing wrapper stops repeated start calls from nesting wrappers and
            // delivering the same data more than once.
            if (!(spyListener instanceof ConversionListenerWrapper)) {
                AppsFlyerLib.getInstance().registerConversionListener(context, attributionTracker.new ConversionListenerWrapper(context, spyListener, callback));
            }
            // Set even when a wrapper was already installed. Any failure, including no matching
            // field, is logged and leaves registered false.
            attributionTracker.registered = true;
        } catch (Throwable exception) {
            ErrorReporter.logWithData(TAG, decodeString(224, 28, (char) 44599).intern(), decodeString(82, 9, (char) 0).intern(), exception, null);
        }
    }

    /**
     * The wrapper is installed at once, and the fallback waits 5000 ms so the listener has a
     * chance to deliver first.
     */
    @Override
    public final void start(Context context, AttributionCallback callback) {
        new Handler(Looper.getMainLooper()).post(new AttributionStartTask(this, context, callback));
        new Handler(Looper.getMainLooper()).postDelayed(new AttributionRetryTask(this, context, callback), 5000);
    }

    // Decodes a slice of the encoded string table
    static String decodeString(int offset, int length, char param) {
        char[] decodedChars = new char[length];
        int i = 0;
        while ((i < length ? 'Q' : ':') == 'Q') {
            decodedChars[i] = (char) (key[offset + i] ^ (keyLong * i) ^ param);
            i++;
        }
        return new String(decodedChars);
    }

    /**
     * Passes every callback on to the wrapped listener when it is non-null; only install
     * conversion data also goes to the tracker's callback.
     */
    final class ConversionListenerWrapper implements AppsFlyerConversionListener {
        /**
         * Mixing constant for the inner decodeString.
         */
        private static long listenerKeyLong = -5491109312968369659L;
        private Context appContext;
        private AttributionTracker owner = AttributionTracker.this;
        private AppsFlyerConversionListener listener;
        private AttributionCallback callback;

        /**
         * Stores the application context, which outlives the context passed in.
         */
        ConversionListenerWrapper(Context context, AppsFlyerConversionListener listener, AttributionCallback callback) {
            appContext = context.getApplicationContext();
            this.listener = listener;
            this.callback = callback;
        }

        /**
         * The first input char acts as the key. Output char i - 1 is input char i XOR (i * key
         * char) XOR the low 16 bits of listenerKeyLong, so the result is one char shorter than the
         * input.
         */
        private static String decodeString(String param) {
            char[] keyChars = param == null ? null : param.toCharArray();
            char firstChar = keyChars[0];
            char[] decodedChars = new char[keyChars.length - 1];
            for (int i = 1; i < keyChars.length; i++) {
                decodedChars[i - 1] = (char) (keyChars[i] ^ (i * firstChar) ^ listenerKeyLong);
            }
            return new String(decodedChars);
        }

        @Override
        public final void onInstallConversionDataLoaded(Map<String, String> param) {
            try {
                AttributionTracker.dispatchInstallData(owner, appContext, param, callback);
            } catch (Throwable exception) {
                ErrorReporter.logError(decodeString("").intern(),
                        decodeString("").intern(), exception, false);
            }
            if (listener != null) {
                listener.onInstallConversionDataLoaded(param);
            }
        }

        /**
         * Failures go only to the wrapped listener, so the tracker's callback depends on the retry
         * task in that case.
         */
        @Override
        public final void onInstallConversionFailure(String errorMessage) {
            if ((listener == null ? '=' : ';') == ';') {
                listener.onInstallConversionFailure(errorMessage);
            }
        }

        @Override
        public final void onAppOpenAttribution(Map<String, String> param) {
            if ((listener == null ? (char) 0 : (char) 1) == 1) {
                listener.onAppOpenAttribution(param);
            }
        }

        @Override
        public final void onAttributionFailure(String errorMessage) {
            if (listener == null) {
                return;
            }
            listener.onAttributionFailure(errorMessage);
        }
    }
}
