/*
 * Detects which attribution SDKs can be loaded, starts an AttributionProvider for each one plus a
 * default provider, and turns their attribution reports into events sent only when they change.
 * The constructor opens a CachedKeyValueStore. initTrackers fills the tracker list and gives each
 * tracker a callback. That callback reads the stored hash for the event name and passes it to a
 * ReportCallback, which stores the new hash and sends through the EventReporter only on a change.
 * Subclasses supply the SDK class lookups that the availability checks depend on. getSettings only
 * restarts trackers that initTrackers already added.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.appsflyer.AppsFlyerLib;
import com.kochava.base.Tracker;
import com.dralatec.traceback.LogUtils;
import com.tenjin.android.TenjinSDK;
import com.yandex.metrica.YandexMetrica;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.singular.sdk.Singular;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract because the six class lookups differ by subclass. A lookup that throws makes the
 * matching availability check return false.
 */
public abstract class SdkTrackerManager {

    /**
     * Filled in a fixed order by initTrackers, with DefaultTracker last. It is never cleared, so a
     * second initTrackers call appends a second set.
     */
    private List<AttributionProvider> trackers = new ArrayList<>();
    /**
     * Maps each event name to its last attribution hash. ReportCallback writes to it through
     * putValueAsync.
     */
    CachedKeyValueStore reporter;
    /**
     * The destination for finished events. ReportCallback calls its sendEvent with buildPayload's
     * JSON.
     */
    EventReporter config;
    /**
     * Static counters shared by all instances. Each write stores a value modulo 128.
     */
    static int toggleCounter;
    static int stepCounter = 1;

    public SdkTrackerManager(Context context, EventReporter config) {
        // Both store arguments come from decodeString, so decodeTable must cover offsets 0 through
        // 52 when this runs.
        reporter = new CachedKeyValueStore(context, decodeString(0, 27, '\u987a').intern(), decodeString(27, 26, '\u4c2d').intern());

        this.config = config;
    }

    public final void initTrackers(Context context) {
        int initToggle = toggleCounter + 75;
        stepCounter = initToggle % 128;
        int parity = initToggle % 2;
        // Any exception stops the rest of detection and startup. It is logged through
        // ErrorReporter and not passed to the caller, so trackers after the failure are neither
        // added nor started.
        try {

            // Ordered list of trackers

            if (parity != 0) {
                if (isAppsFlyerAvailable()) {
                    trackers.add(new AttributionTracker());
                }
            } else {
                boolean appsFlyerAvailable = isAppsFlyerAvailable();
                int length = ((Object[]) null).length;
                if (appsFlyerAvailable) {
                    trackers.add(new AttributionTracker());
                }
            }
            if (isAdjustAvailable()) {
                trackers.add(new AttributionFetcher());
            }
            if (isKochavaAvailable()) {
                trackers.add(KochavaAttribution.create());
            }
            if (isSingularAvailable()) {
                trackers.add(new SingularAttribution());
                int step = toggleCounter + 103;
                stepCounter = step % 128;
                int i2 = step % 2;
            }
            if (isTenjinAvailable()) {
                trackers.add(new TenjinAttribution());
            }
            if (isYandexAvailable()) {
                trackers.add(new DeviceIdFetcher());
            }
            // Added unconditionally and last, so after a run without errors the list has at least
            // one tracker.
            trackers.add(new DefaultTracker());

            for (final AttributionProvider tracker : trackers) {
                tracker.start(context, new AttributionCallback() {
                    @Override
                    public final void onAttribution(String eventName, Map<String, String> attribution, String extra) {
                        int step = toggleCounter + 49;
                        stepCounter = step % 128;
                        int i1 = step % 2;
                        // A null attribution is ignored. Otherwise the map's hashCode in hex (255
                        // becomes "ff") is the change marker.
                        if (attribution != null) {
                            String value = Integer.toHexString(attribution.hashCode());
                            // The stored value for the prefixed event name goes asynchronously to
                            // ReportCallback, which sends only when it differs from the new hash.
                            reporter.getValueAsync(new StringBuilder()
                                    .append(decodeString(119, 14, '\0').intern()).append(eventName).toString(), new ReportCallback(SdkTrackerManager.this, value, eventName, attribution, extra));

                            int nextStep = toggleCounter + 111;
                            stepCounter = nextStep % 128;
                            int i2 = nextStep % 2;
                        }
                    }
                });
            }
        } catch (Throwable fault) {
            ErrorReporter.logWithData(decodeString(53, 25, '\uc7c5').intern(), decodeString(78, 30, '\u5ff0').intern(), decodeString(108, 11, '\u8dc5').intern(), fault, null);
        }
    }

    public final void sendEvent(Context context, JSONObject payload) {
        // Only enriches payload, through AttributionTracker.addAppsFlyerUid, when AppsFlyer is
        // detected. Otherwise the payload is left untouched. Failures are logged rather than
        // thrown.
        try {
            if (isAppsFlyerAvailable()) {
                int initToggle = stepCounter + 109;
                toggleCounter = initToggle % 128;
                int i2 = initToggle % 2;
                AttributionTracker.addAppsFlyerUid(context, payload);
                int nextToggle = toggleCounter + 103;
                stepCounter = nextToggle % 128;
            }
        } catch (Throwable fault) {
            ErrorReporter.logWithData(decodeString(53, 25, '\uc7c5').intern(), decodeString(133, 26, '\u72e8').intern(), decodeString(159, 9, '\0').intern(), fault, null);
        }
    }

    /**
     * A test-mode start: the trackers are started again and each attribution they report is sent, changed or not.
     */
    public final void getSettings(Context context) {
        // No stored hash is read here. onValue(null) still overwrites the stored hash, so a later
        // initTrackers callback with an equal map counts as unchanged and is not sent again.
        for (AttributionProvider tracker : trackers) {
            tracker.start(context, new AttributionCallback() {
                @Override
                public final void onAttribution(String eventName, Map<String, String> attribution, String extra) {
                    if (attribution != null) {
                        new ReportCallback(SdkTrackerManager.this, Integer.toHexString(attribution.hashCode()), eventName, attribution, extra).onValue(null);
                    }
                }
            });
        }
    }

    //--- ATTRIBUTION TRACKERS

    private boolean isAppsFlyerAvailable() {
        // The result depends only on whether getAppsFlyerClass throws. Any Throwable, including
        // NoClassDefFoundError, gives false after a debug log. The returned Class itself is
        // discarded.
        int initToggle = toggleCounter + 37;
        stepCounter = initToggle % 128;
        int i = initToggle % 2 == 0 ? 1 : 0;
        try {
            String tag;
            String message;
            // Both branches make the same lookup. They differ only in which decoded strings are
            // logged.
            if (i != 1) {
                getAppsFlyerClass();
                tag = decodeString(53, 25, '\uc7c5').intern();
                message = decodeString(208, 23, '\u427f');
            } else {
                getAppsFlyerClass();
                tag = decodeString(10, 20, '\uc7c5').intern();
                message = decodeString(8550, 114, '\u427f');
            }
            LogUtils.LogDebug(tag, message.intern());
        } catch (Throwable fault) {
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(231, 28, '\0').intern());
            return false;
        }
        int nextToggle = toggleCounter + 67;
        stepCounter = nextToggle % 128;
        int i1 = nextToggle % 2;
        return true;
    }

    /**
     * Returns true unless getAdjustClass throws, and logs either outcome.
     */
    private boolean isAdjustAvailable() {
        int initToggle = toggleCounter + 29;
        stepCounter = initToggle % 128;
        int i1 = initToggle % 2;
        try {
            getAdjustClass();
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(259, 20, '\uc040').intern());
        } catch (Throwable fault) {
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(279, 25, '\ua436').intern());
            return false;
        }
        int nextToggle = toggleCounter + 117;
        stepCounter = nextToggle % 128;
        if (nextToggle % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return true;
    }

    /**
     * Returns true unless getKochavaClass throws, and logs either outcome.
     */
    private boolean isKochavaAvailable() {
        int initToggle = toggleCounter + 49;
        stepCounter = initToggle % 128;
        int i1 = initToggle % 2;
        try {
            getKochavaClass();
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(304, 21, '\u770c').intern());
        } catch (Throwable fault) {
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(325, 26, '\u9c35').intern());
            return false;
        }
        int nextToggle = toggleCounter + 107;
        stepCounter = nextToggle % 128;
        int i2 = nextToggle % 2;
        return true;
    }

    /**
     * Unlike the other checks, the result also depends on counter parity. When stepCounter+115 is
     * odd, the class is looked up but result becomes false. For example, stepCounter 1 gives 116,
     * which is even, so the result is true.
     */
    private boolean isSingularAvailable() {
        int initToggle = stepCounter + 115;
        toggleCounter = initToggle % 128;
        int i1 = initToggle % 2;
        boolean result = true;
        int i = i1 != 0 ? 0 : 1;
        try {
            if (i != 1) {
                getSingularClass();
                LogUtils.LogDebug(decodeString(98, 39, '\uc7c5').intern(), decodeString(24529, 3, '\0').intern());
                result = false;
            } else {
                getSingularClass();
                LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(351, 22, '\0').intern());
            }
        } catch (Throwable fault) {
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(373, 27, '\0').intern());
            return false;
        }
        int nextToggle = toggleCounter + 13;
        stepCounter = nextToggle % 128;
        int i2 = nextToggle % 2;
        return result;
    }

    /**
     * Returns true unless getTenjinClass throws, and logs either outcome.
     */
    private boolean isTenjinAvailable() {
        int initToggle = toggleCounter + 53;
        stepCounter = initToggle % 128;
        int i = initToggle % 2;
        try {
            getTenjinClass();
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(400, 20, '\0').intern());
        } catch (Throwable fault) {
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(420, 25, '\u4e6c').intern());
            return false;
        }
        int nextToggle = stepCounter + 23;
        toggleCounter = nextToggle % 128;
        if (nextToggle % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return true;
    }

    /**
     * Returns true unless getYandexClass throws, and logs either outcome.
     */
    private boolean isYandexAvailable() {
        int initToggle = toggleCounter + 67;
        stepCounter = initToggle % 128;
        int i = initToggle % 2;
        try {
            getYandexClass();
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(445, 24, '\0').intern());
        } catch (Throwable fault) {
            LogUtils.LogDebug(decodeString(53, 25, '\uc7c5').intern(), decodeString(469, 29, '\0').intern());
            return false;
        }
        int nextToggle = toggleCounter + 121;
        stepCounter = nextToggle % 128;
        int i1 = nextToggle % 2;
        return true;
    }

    /**
     * Builds a three-key object holding the event name, the attribution map as a nested
     * JSONObject, and extra. org.json's put with a null value removes the key, so a null event or
     * extra leaves that key out.
     */
    static JSONObject buildPayload(String event, Map<String, String> attribution, String extra) {

        JSONObject payload = new JSONObject();

        try {
            payload.put(decodeString(168, 3, '\u7d86').intern(), event);
            payload.put(decodeString(171, 3, '\0').intern(), new JSONObject(attribution));
            payload.put(decodeString(174, 4, '\u5d80').intern(), extra);
        } catch (JSONException exception) {
            LogUtils.LogError(decodeString(53, 25, '\uc7c5').intern(), decodeString(178, 30, '\0').intern(), exception);
            return payload;
        }
        int initToggle = stepCounter + 69;
        toggleCounter = initToggle % 128;
        int i = initToggle % 2;
        return payload;
    }

    /**
     * Resolves each SDK class with Class.forName on a decoded name. An absent SDK raises
     * ClassNotFoundException, which its availability check turns into false.
     */
    static class ReflectiveSdkLoader extends SdkTrackerManager {

        public ReflectiveSdkLoader(Context context, EventReporter config) {
            super(context, config);
        }

        @Override
        protected Class getAppsFlyerClass() throws ClassNotFoundException {
            int initToggle = loaderStep + 7;
            loaderToggle = initToggle % 128;
            int i1 = initToggle % 2;
            Class clazz = Class.forName(decodeFromTable(127, null, null,
                    "").intern());

            int nextToggle = loaderToggle + 61;
            loaderStep = nextToggle % 128;
            if (nextToggle % 2 == 0) {
                int d = 4 / 0;
            }
            return clazz;
        }

        @Override
        protected Class getAdjustClass() throws ClassNotFoundException {
            int initToggle = loaderStep + 15;
            loaderToggle = initToggle % 128;
            int i1 = initToggle % 2;
            Class clazz = Class.forName(decodeFromTable(127, null, null,
                    "").intern());

            int nextToggle = loaderStep + 49;
            loaderToggle = nextToggle % 128;
            int i2 = nextToggle % 2;
            return clazz;
        }

        @Override
        protected Class getKochavaClass() throws ClassNotFoundException {
            // The table offset is 127 or 100, chosen by counter parity, so the decoded name
            // depends on loaderToggle.
            int initToggle = loaderToggle + 29;
            loaderStep = initToggle % 128;
            int table = 127;
            if (initToggle % 2 == 0)
                table = 100;

            Class clazz = Class.forName(decodeFromTable(table, null, null,
                    "").intern());

            return clazz;
        }

        @Override
        protected Class getSingularClass() throws ClassNotFoundException {
            // The offset is 127 or 40, chosen by counter parity.
            int initToggle = loaderToggle + 9;
            loaderStep = initToggle % 128;
            int table = 127;
            if (initToggle % 2 == 0)
                table = 40;

            Class clazz = Class.forName(decodeFromTable(table, null, null,
                    "").intern());

            int nextToggle = loaderToggle + 7;
            loaderStep = nextToggle % 128;
            if (nextToggle % 2 == 0) {
                ((ReflectiveSdkLoader) null).hashCode();
            }

            return clazz;
        }

        @Override
        protected Class getTenjinClass() throws ClassNotFoundException {
            // The offset is 127 or 28, chosen by counter parity.
            int initToggle = loaderStep + 91;
            loaderToggle = initToggle % 128;
            int table = 127;
            if (initToggle % 2 != 0)
                table = 28;

            Class clazz = Class.forName(decodeFromTable(table, null, null,
                    "").intern());

            return clazz;
        }

        @Override
        protected Class getYandexClass() throws ClassNotFoundException {
            // The offset is 127 or 99, chosen by counter parity.
            int initToggle = loaderStep + 21;
            loaderToggle = initToggle % 128;
            int table = 127;
            if (initToggle % 2 != 0)
                table = 99;

            Class clazz = Class.forName(decodeFromTable(table, null, null,
                    "").intern());

            int nextToggle = loaderStep + 57;
            loaderToggle = nextToggle % 128;
            if (nextToggle % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            return clazz;
        }

        private static char[] loaderTable = {};
        /**
         * useShift is true and is never reassigned in this class, so decodeFromTable takes its
         * byte branch and the char and index-map branches are not reached.
         */
        private static boolean useReverse = true;
        /**
         * Subtracted from every table entry read by decodeFromTable.
         */
        private static int classOffset = 299;
        private static boolean useShift = true;
        private static int loaderStep = 1;
        private static int loaderToggle;

        // Decodes a class name from the lookup table using one of three index sources
        private static String decodeFromTable(int offset, int[] indexMap, String encodedChars, String encodedBytes) {
            try {
                byte[] input = null;
                if (encodedBytes != null) {
                    int initToggle = loaderStep + 51;
                    loaderToggle = initToggle % 128;
                    int i3 = initToggle % 2;
                    input = encodedBytes.getBytes("");
                }

                char[] inputChars = null;
                if (encodedChars != null) {
                    int initToggle = loaderStep + 33;
                    loaderToggle = initToggle % 128;
                    inputChars = encodedChars.toCharArray();
                    if (initToggle % 2 != 0) {
                        int length = ((Object[]) null).length;
                    }
                }

                char[] table = loaderTable;
                int tableValue = classOffset;

                // Walks the bytes from last to first, using each byte plus offset as a table index
                // and subtracting classOffset. For example, bytes {a,b} give table[b+offset]-299,
                // then table[a+offset]-299. Java bytes are signed, so values above 127 lower the
                // index.
                if (useShift) {

                    int length = input.length;
                    char[] shifted = new char[length];

                    for (int i = 0; i < length; i++) {
                        shifted[i] = (char) (table[input[length - 1 - i] + offset] - tableValue);
                    }
                    return new String(shifted);
                }

                // Same reversal, but indexing with each char minus offset.
                if (useReverse) {
                    int length = inputChars.length;
                    char[] result = new char[length];

                    for (int i = 0; i < length; i++) {
                        int initToggle = loaderStep + 69;
                        loaderToggle = initToggle % 128;
                        int i5 = initToggle % 2;

                        result[i] = (char) (table[inputChars[length - 1 - i] - offset] - tableValue);
                    }
                    return new String(result);
                }

                // The last branch indexes with indexMap entries minus offset, again in reverse
                // order.
                int length = indexMap.length;
                char[] result = new char[length];

                for (int i = 0; i < length; i++) {
                    result[i] = (char) (table[indexMap[length - 1 - i] - offset] - tableValue);
                }
                return new String(result);
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }
    /**
     * Each lookup returns an SDK entry class or throws when that SDK is absent. Callers use only
     * whether it throws.
     */
    protected abstract Class getTenjinClass() throws ClassNotFoundException;

    protected abstract Class getSingularClass() throws ClassNotFoundException;

    protected abstract Class getKochavaClass() throws ClassNotFoundException;

    protected abstract Class getYandexClass() throws ClassNotFoundException;
    protected abstract Class getAdjustClass() throws ClassNotFoundException;
    protected abstract Class getAppsFlyerClass() throws ClassNotFoundException;

    /**
     * Returns class literals with no forName call. If an SDK is missing at run time, resolving its
     * literal raises NoClassDefFoundError, which the availability checks catch as a Throwable.
     */
    static final class DefaultSdkClasses extends ReflectiveSdkLoader {

        public DefaultSdkClasses(Context context, EventReporter config) {
            super(context, config);
        }

        @Override
        protected final Class getAppsFlyerClass() throws ClassNotFoundException {
            return AppsFlyerLib.class;
        }

        @Override
        protected final Class getAdjustClass() throws ClassNotFoundException {
            return Adjust.class;
        }

        @Override
        protected final Class getKochavaClass() throws ClassNotFoundException {
            return Tracker.class;
        }

        @Override
        protected final Class getYandexClass() throws ClassNotFoundException {
            return YandexMetrica.class;
        }

        @Override
        protected final Class getSingularClass() throws ClassNotFoundException {
            return Singular.class;
        }

        @Override
        protected final Class getTenjinClass() throws ClassNotFoundException {
            return TenjinSDK.class;
        }
    }
    private static char[] decodeTable = {};
    /**
     * Only the low 16 bits of its product with the index survive the char cast in decodeString.
     */
    private static long decodeKey = 3522144575110577935L;

    /**
     * Builds length chars from decodeTable starting at offset, mixing each with a product of its
     * index and decodeKey and with the key char. It needs offset+length table entries. The counter
     * parity picks the formula for each step.
     */
    private static String decodeString(int offset, int length, char key) {
        char[] result = new char[length];

        int initToggle = toggleCounter + 73;
        stepCounter = initToggle % 128;
        int toggle = initToggle % 2;

        int i = 0;
        while (true) {
            if (i >= length) {
                return new String(result);
            }

            int initToggle1 = stepCounter + 125;
            toggleCounter = initToggle1 % 128;
            if (initToggle1 % 2 != 0) {
                // On an odd counter sum this step ORs with i % decodeKey, adds the key, and jumps
                // the index by 106. That ends the loop for any length up to 106.
                result[i] = (char) (int) ((decodeTable[offset >> i] | i % decodeKey) + key);
                i += 106;
                continue;
            }
            // On an even counter sum, char i is table[offset+i] XOR (i*decodeKey) XOR key,
            // truncated to 16 bits. At i = 0 this reduces to table[offset] XOR key.
            result[i] = (char) (int) (decodeTable[offset + i] ^ i * decodeKey ^ key);
            i++;
        }
    }


}
