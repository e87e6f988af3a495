/*
 * Enriches, logs and then forwards each ad callback to a wrapped listener. Each event method first
 * passes the incoming JSON through addAdInfo, which fills in the ad data from the subclass's
 * toJsonValue and a timestamp when they are absent. The method then logs the event name with the
 * concrete class name through LogUtils. Finally it calls the same method on the listener set by
 * setListener, or on a no-op default when none is set. The static sequence and cursor counters are
 * shared by all instances and are rewritten on most calls.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.IAdListener;
import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdEventForwarder<K, T> implements IAdListener<K, T> {

    // sequence and cursor are counters woven into the control flow; some parities raise an exception

    public final void setListener(IAdListener<K, T> iAdListener) {
        int next = sequence + 31;
        cursor = next % 128;
        listener = iAdListener;
        int check = sequence + 27;
        cursor = check % 128;
        if (check % 2 == 0) {
            return;
        }
        int length = ((Object[]) null).length;
    }

    @Override
    public void onAdDisplayed(JSONObject jsonobject, K k, T t) {
        int next = sequence + 43;
        cursor = next % 128;
        JSONObject jsonobject1;
        IAdListener<K, T> target;
        if (next % 2 != 0) {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(1, '\udd3f', 81).intern(), jsonobject1);
            if (listener == null) {
                target = defaultListener;
            } else {
                target = listener;
            }
        } else {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(0, '\udd3f', 13).intern(), jsonobject1);
            if (listener == null) {
                target = defaultListener;
            } else {
                target = listener;
            }
        }
        // The enriched object is passed on. addAdInfo mutates the caller's JSONObject and returns
        // that same instance, so the caller sees the added keys too.
        target.onAdDisplayed(jsonobject1, k, t);
        int check = sequence + 113;
        cursor = check % 128;
        if (check % 2 != 0) {
            ((AdEventForwarder) null).superHashCode();
        }
    }

    @Override
    public void onAdDisplayedExtra(JSONObject jsonobject, K k, T t) {
        int next = sequence + 39;
        cursor = next % 128;
        JSONObject jsonobject1;
        IAdListener<K, T> target;
        if (next % 2 == 0) {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(13, '\uf0a1', 19).intern(), jsonobject1);
            if (listener == null) {
                target = defaultListener;
                target.onAdDisplayedExtra(jsonobject1, k, t);
                return;
            }
        } else {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(112, '\uf0a1', 112).intern(), jsonobject1);
            if (listener == null) {
                target = defaultListener;
                target.onAdDisplayedExtra(jsonobject1, k, t);
                return;
            }
        }
        int check = sequence + 11;
        cursor = check % 128;
        if (check % 2 != 0) {
            target = listener;
            int fault = 68 / 0;
        } else {
            target = listener;
        }
        target.onAdDisplayedExtra(jsonobject1, k, t);
    }

    @Override
    public void onAdClickedFromJs(JSONObject jsonobject, K k, Object obj, T t) {
        JSONObject jsonobject1 = addAdInfo(jsonobject, t);
        logEvent(decodeString(32, '\0', 11).intern(), jsonobject1);
        IAdListener<K, T> target;
        if (listener != null) {
            int next = sequence + 83;
            cursor = next % 128;
            if (next % 2 != 0) {
                target = listener;
                int fault = 67 / 0;
            } else {
                target = listener;
            }
        } else {
            target = defaultListener;
            int next = sequence + 3;
            cursor = next % 128;
        }
        target.onAdClickedFromJs(jsonobject1, k, obj, t);
    }

    @Override
    public void onAdClicked(JSONObject jsonobject, K k, Object obj, T t) {
        int next = sequence + 111;
        cursor = next % 128;
        JSONObject jsonobject1;
        IAdListener<K, T> target;
        if (next % 2 == 0) {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(43, '\u0857', 19).intern(), jsonobject1);
            if (listener == null) {
                target = defaultListener;
            } else {
                target = listener;
            }
        } else {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(95, '\u0857', 122).intern(), jsonobject1);
            if (listener == null) {
                target = defaultListener;
            } else {
                target = listener;
            }
        }
        target.onAdClicked(jsonobject1, k, obj, t);
        int check = sequence + 73;
        cursor = check % 128;
    }

    @Override
    public void onAdClosed(JSONObject jsonobject, K k, T t) {
        int next = cursor + 59;
        sequence = next % 128;
        JSONObject jsonobject1 = addAdInfo(jsonobject, t);
        logEvent(decodeString(62, '\0', 9).intern(), jsonobject1);
        IAdListener<K, T> target;
        if (listener == null) {
            target = defaultListener;
            int check = cursor + 79;
            sequence = check % 128;
        } else {
            target = listener;
        }
        target.onAdClosed(jsonobject1, k, t);
    }

    @Override
    public void onViewAttached(JSONObject jsonobject, K k, T t) {
        int next = cursor + 75;
        sequence = next % 128;
        JSONObject jsonobject1 = addAdInfo(jsonobject, t);
        logEvent(decodeString(71, '\0', 14).intern(), jsonobject1);
        IAdListener<K, T> target;
        if (listener != null) {
            target = listener;
            int check = sequence + 9;
            cursor = check % 128;
        } else {
            target = defaultListener;
            int check = sequence + 119;
            cursor = check % 128;
        }
        target.onViewAttached(jsonobject1, k, t);
    }

    @Override
    public void onWebChromeClientEvent(JSONObject jsonobject, K k, Object obj, T t) {
        int next = cursor + 51;
        sequence = next % 128;
        JSONObject jsonobject1;
        boolean hasListener;
        if (next % 2 != 0) {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(85, '\0', 10).intern(), jsonobject1);
            hasListener = listener != null;
        } else {
            jsonobject1 = addAdInfo(jsonobject, t);
            logEvent(decodeString(29, '\0', 32).intern(), jsonobject1);
            hasListener = listener != null;
        }
        IAdListener<K, T> target;
        if (hasListener) {
            target = listener;
            int check = cursor + 77;
            sequence = check % 128;
        } else {
            target = defaultListener;
            int check = sequence + 45;
            cursor = check % 128;
        }
        target.onWebChromeClientEvent(jsonobject1, k, obj, t);
    }

    @Override
    public void onCustomEvent(JSONObject jsonobject, K k, T t) {
        JSONObject jsonobject1 = addAdInfo(jsonobject, t);
        logEvent(decodeString(95, '\0', 13).intern(), jsonobject1);
        IAdListener<K, T> target;
        if (listener != null) {
            int next = sequence + 25;
            cursor = next % 128;
            if (next % 2 == 0) {
                target = listener;
            } else {
                target = listener;
                int length = ((Object[]) null).length;
            }
        } else {
            target = defaultListener;
            int next = cursor + 7;
            sequence = next % 128;
        }
        target.onCustomEvent(jsonobject1, k, t);
    }

    // Decodes an obfuscated string from the key table
    private static String decodeString(int offset, char mask, int length) {
        int next = cursor + 39;
        sequence = next % 128;
        int index = 0;
        char ac[];
        if (next % 2 != 0) {
            ac = new char[length];
        } else {
            ac = new char[length];
            index = 1;
        }
        int check = sequence + 73;
        cursor = check % 128;
        for (; index < length; index++) {
            // key is a long, so index * key is computed in 64 bits and the XOR is truncated to its
            // low 16 bits by the char cast. At index 0 the product is 0, leaving only
            // keyTable[offset] ^ mask.
            ac[index] = (char) (int) (keyTable[offset + index] ^ index * key ^ mask);
        }
        return new String(ac);
    }

    /**
     * Subclasses turn the ad object into the string stored under JsonKeys.AD_DATA. It is called
     * only when the incoming JSON lacks that key.
     */
    protected abstract String toJsonValue(T t);

    /**
     * The message is the concrete class name, a 3-character decoded separator, and the event name.
     * The JSON is passed separately so LogUtils.LogDebug receives it alongside.
     */
    private void logEvent(String s, JSONObject jsonobject) {
        String tag = decodeString(108, '\u58ca', 21).intern();
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append(getClass().getName()).append(decodeString(129, '\uddad', 3).intern()).append(s);
        LogUtils.LogDebug(tag, stringbuilder.toString(), jsonobject);
        int next = cursor + 105;
        sequence = next % 128;
        if (next % 2 != 0) {
            return;
        }
        int fault = 99 / 0;
    }

    /**
     * Existing values win, so a caller can preset AD_DATA or TIMESTAMP and they are left
     * unchanged. On a JSONException the error is logged and the object is returned as it stands,
     * possibly with AD_DATA added but no timestamp.
     */
    private JSONObject addAdInfo(JSONObject jsonobject, T t) {
        try {
            if (!jsonobject.has(JsonKeys.AD_DATA)) {
                int next = sequence + 75;
                cursor = next % 128;
                if (next % 2 == 0) {
                    jsonobject.put(JsonKeys.AD_DATA, toJsonValue(t));
                } else {
                    jsonobject.put(JsonKeys.AD_DATA, toJsonValue(t));
                    int length = ((Object[]) null).length;
                }
            }
            // An object that already has a timestamp returns here without touching the counters a
            // second time.
            if (jsonobject.has(JsonKeys.TIMESTAMP)) {
                return jsonobject;
            }
            int next = sequence + 105;
            cursor = next % 128;
            if (next % 2 == 0) {
                jsonobject.put(JsonKeys.TIMESTAMP, Clock.now());
                return jsonobject;
            }
            jsonobject.put(JsonKeys.TIMESTAMP, Clock.now());
            ((AdEventForwarder) null).superHashCode();
            return jsonobject;
        } catch (JSONException jsonexception) {
            LogUtils.LogError(decodeString(108, '\u58ca', 21).intern(), decodeString(132, '\uefab', 25).intern(), jsonexception);
            return jsonobject;
        }
    }

    private int superHashCode() {
        return super.hashCode();
    }

    private static final long key = -7395114484377956497L;
    private static int sequence = 1;
    private static char keyTable[] = "".toCharArray();
    private static int cursor = 0;

    /**
     * Null until setListener is called. It is read fresh on each event, so a replacement applies
     * from the next event on.
     */
    private IAdListener<K, T> listener;
    /**
     * Implements every callback as a no-op, so events are still enriched and logged when no
     * listener has been set.
     */
    private IAdListener<K, T> defaultListener = new IAdListener<K, T>() {

        @Override
        public final void onAdClicked(JSONObject jsonobject, K k, Object obj, T t) {
        }

        @Override
        public final void onAdClickedFromJs(JSONObject jsonobject, K k, Object obj, T t) {
        }

        @Override
        public final void onAdClosed(JSONObject jsonobject, K k, T t) {
        }

        @Override
        public final void onAdDisplayed(JSONObject jsonobject, K k, T t) {
        }

        @Override
        public final void onAdDisplayedExtra(JSONObject jsonobject, K k, T t) {
        }

        @Override
        public final void onCustomEvent(JSONObject jsonobject, K k, T t) {
        }

        @Override
        public final void onViewAttached(JSONObject jsonobject, K k, T t) {
        }

        @Override
        public final void onWebChromeClientEvent(JSONObject jsonobject, K k, Object obj, T t) {
        }

    };

}
