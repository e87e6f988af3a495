/*
 * Passes events carrying arbitrary Java objects between registered LocalEvent listeners through
 * the process-local broadcaster. sendLocalEvent puts the JSON payload in as a string and, for each
 * parameter, parks the object in pendingValues under a fresh UUID and sends only that UUID as a
 * numbered extra. registerReceiver wraps a LocalEvent in a receiver that parses the payload, looks
 * each parked object up by its UUID and calls onEvent, and it counts receivers per action. Each
 * parked value gets a count, copied from the action's receiver count at send time, that each
 * receiver lowers; the value is dropped once the last one has seen it. The three maps are shared
 * static state guarded by the class lock.
 */
package com.dralatec.traceback.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dralatec.traceback.LocalEvent;
import com.dralatec.traceback.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalEventManager {

    public static void sendLocalEvent(Context context, String action, JSONObject payload,
            Object... params) {
        // The payload must not be null, since toString is called on it; the receiver parses the
        // string back into an object.
        Intent intent = new Intent(action)
                .putExtra(ConnectorKeys.EXTRA_PAYLOAD, payload.toString());

        // A null params array sends no parameter extras; a null element is still parked and sent
        // as a UUID.
        if (params != null) {
            toggleState = (stateCounter + 109) % 128;
            for (int i = 0; i < params.length; i++) {
                // Extras are named with the prefix and the index, 0, 1, 2 and so on, the order in
                // which the receiver reads them back up to the first missing index.
                intent.putExtra(ConnectorKeys.EXTRA_PARAM_PREFIX + i, storeValue(params[i], action));
            }
        }

        // Delivery is posted to the main thread, so every value is already parked when any
        // receiver runs.
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
        stateCounter = (toggleState + 117) % 128;
        if (stateCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Synchronized on the class, the lock the receiver takes when it lowers counts, so a value and
     * its count are stored together.
     */
    private static synchronized String storeValue(Object data, String action) {
        String key = UUID.randomUUID().toString();
        pendingValues.put(key, data);
        // The count copies how many receivers the action has now, keyed by the action, a delimiter
        // and the UUID; receivers registered after this send do not raise it.
        actionCounts.put(action + decryptString("").intern() + key, receiverCounts.get(action));
        toggleState = (stateCounter + 83) % 128;
        if (toggleState % 2 != 0) {
            return key;
        }
        int zero = 72 / 0;
        return key;
    }

    /**
     * Returns null for a null or unknown key and leaves the entry in place; removal is left to the
     * receiver once the count runs out.
     */
    private static synchronized Object takeValue(String key) {
        stateCounter = (toggleState + 17) % 128;
        if (stateCounter % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        if (key != null) {
            return pendingValues.get(key);
        }
        toggleState = (stateCounter + 57) % 128;
        if (toggleState % 2 == 0) {
            ((LocalEventManager) null).superHashCode();
        }
        return null;
    }

    public static void registerReceiver(final Context ctx, final String action, final LocalEvent localEvent) {
        BroadcastReceiver br = new BroadcastReceiver() {
            // Flow counters updated by decryptString below.
            private static int toggleState = 1;
            private static int stateCounter;
            private static char[] encoded = {};
            private static long key = -1352993214948548372L;

            @Override
            public final void onReceive(Context context, Intent intent) {
                String multiReceiverValuesActionsDelim = decryptString('\0', 84, 1).intern();
                String LOCAL_EVENT_TAG = decryptString('\0', 0, 32).intern();
                LogUtils.LogDebug(LOCAL_EVENT_TAG, decryptString('\uc8c0', 32, 15).intern()
                        + intent.getAction() + decryptString('\uffe4', 47, 13).intern() + intent.getExtras());

                // Starts empty, so a missing payload extra or a parse failure still gives the
                // listener an empty object.
                JSONObject payload = new JSONObject();
                final List<String> callerIds = new ArrayList<>();
                final List<Object> values = new ArrayList<>();

                try {
                    String payloadStr = intent.getStringExtra(ConnectorKeys.EXTRA_PAYLOAD);
                    if (payloadStr != null) {
                        payload = new JSONObject(payloadStr);
                    }

                    String callerId;
                    // Reads param_0, param_1 and so on until the first missing index; with two
                    // parameters it stops at param_2.
                    for (int i = 0; (callerId = intent.getStringExtra(ConnectorKeys.EXTRA_PARAM_PREFIX + i)) != null; i++) {
                        callerIds.add(callerId);
                        // A UUID whose value was already removed, or was never parked, gives null
                        // in its slot, keeping positions aligned with the sender's params.
                        Object value = takeValue(callerId);
                        values.add(value);
                        LogUtils.LogDebug(LOCAL_EVENT_TAG, decryptString('\u7654', 60, 13).intern() + value
                                + decryptString('\u1c63', 73, 11).intern() + callerId);
                    }

                    // Takes the class lock, since storeValue and other receivers change the same
                    // maps.
                    synchronized (LocalEventManager.class) {
                        for (String key : callerIds) {
                            Integer receiverCounter = actionCounts.get(intent.getAction()
                                    + multiReceiverValuesActionsDelim + key);
                            // With three receivers for the action the count goes from 3 to 2 to 1,
                            // and the third receiver, finding 1, removes the value and its count;
                            // a missing count also removes at once.
                            if (receiverCounter != null && receiverCounter != 1) {
                                actionCounts.put(action + multiReceiverValuesActionsDelim + key, receiverCounter - 1);
                            } else {
                                pendingValues.remove(key);
                                actionCounts.remove(action + multiReceiverValuesActionsDelim + key);
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only the payload parse throws here, before any parameter is read, so the
                    // listener below is still called, with an empty payload and no values.
                    LogUtils.LogError(LOCAL_EVENT_TAG, decryptString('\u8133', 85, 39).intern() + action);
                    LogUtils.LogError(LOCAL_EVENT_TAG, decryptString('\0', 124, 8).intern() + e.getLocalizedMessage());
                }

                // Any Throwable from the listener is caught, so one failing listener does not stop
                // the main-thread loop that calls the other receivers of the same broadcast.
                try {
                    localEvent.onEvent(payload, values.toArray());
                } catch (Throwable throwable) {
                    // Exceptions thrown by the listener are reported and logged.
                    try {
                        // The delimiter is one character long, so its index plus one starts the
                        // reported name just after it; actions without it are reported whole.
                        String actualAction = action;
                        if (actualAction.contains(multiReceiverValuesActionsDelim)) {
                            actualAction = actualAction.substring(actualAction.indexOf(multiReceiverValuesActionsDelim) + 1);
                        }

                        ErrorReporter.logErrorWithTag(LOCAL_EVENT_TAG, decryptString('\ufbd9', 132, 21).intern() + action,
                                decryptString('\0', 153, 6).intern() + actualAction + decryptString('\0', 159, 1).intern(),
                                throwable);

                        LogUtils.LogError(LOCAL_EVENT_TAG, decryptString('\ufbd9', 132, 21).intern() +
                                actualAction);
                        LogUtils.LogError(LOCAL_EVENT_TAG, decryptString('\0', 160, 8).intern(), throwable);
                    } catch (Exception e) { }
                }
            }

            private static String decryptString(char mask, int offset, int length) {
                stateCounter = (toggleState + 65) % 128;
                char[] data = new char[length];
                stateCounter = (toggleState + 5) % 128;
                for (int i = 0; i < length; i++) {
                    toggleState = (stateCounter + 13) % 128;
                    data[i] = (char) (encoded[offset + i] ^ i * key ^ mask);
                }
                return new String(data);
            }
        };
        // Stored on the LocalEvent so unregisterReceiver can find this same receiver instance
        // later.
        localEvent.setBroadcastReceiver(br);
        LocalBroadcaster.getInstance(ctx)
                .registerReceiver(br, new IntentFilter(action));

        // Counted under the class lock, the same lock storeValue holds while it reads this count.
        synchronized (LocalEventManager.class) {
            Integer numReceiver = receiverCounts.get(action);
            if (numReceiver == null) {
                numReceiver = 0;
            }
            receiverCounts.put(action, numReceiver + 1);
        }
    }

    public static void unregisterReceiver(Context ctx, LocalEvent localEvent) {
        toggleState = (stateCounter + 7) % 128;
        // A LocalEvent that was never registered, or was already removed, gives a null filter and
        // leaves the counts alone.
        IntentFilter filter = LocalBroadcaster.getInstance(ctx).unregisterReceiver(localEvent.getBroadcastReceiver());
        if (filter != null) {
            synchronized (LocalEventManager.class) {
                // The filter's first action is the one registerReceiver built it with, so that
                // action's count drops by one.
                receiverCounts.put(filter.getAction(0), receiverCounts.get(filter.getAction(0)) - 1);
            }
        }
        if (toggleState % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        stateCounter = (toggleState + 75) % 128;
    }

    /**
     * Parked parameter objects by UUID; each stays until the last expected receiver has handled
     * it.
     */
    private static Map<String, Object> pendingValues;
    /**
     * Registered receivers per action, raised on register and lowered on unregister.
     */
    private static Map<String, Integer> receiverCounts;
    /**
     * Receivers still to see each parked value, keyed by action, delimiter and UUID.
     */
    private static Map<String, Integer> actionCounts;

    // Flow counters updated by the methods of this class.
    private static int toggleState = 1;
    private static int stateCounter;

    /**
     * Pre-condition for this method is that 'initKey' method was called beforehand.
     *
     * @return decrypted text.
     */
    private static String decryptString(String stringToDecrypt) {
        char[] data = null;
        if (stringToDecrypt != null) {
            stateCounter = (toggleState + 101) % 128;
            data = stringToDecrypt.toCharArray();
        }
        data = BDEvent.decryptString(key, data);
        int i = 4;
        while (i < data.length) {
            toggleState = (stateCounter + 91) % 128;
            if (toggleState % 2 == 0) {
                data[i] = (char) (data[i] ^ data[i / 2] ^ (i >> 5 ^ key));
                i += 44;
                continue;
            }
            data[i] = (char) (data[i] ^ data[i % 4] ^ (i - 4) * key);
            i++;
        }
        return new String(data, 4, data.length - 4);
    }

    private static long key;

    static {
        initKey();
        // The maps are made here, when the class loads, before any static method can reach them.
        pendingValues = new HashMap<>();
        receiverCounts = new HashMap<>();
        actionCounts = new HashMap<>();
        stateCounter = (toggleState + 3) % 128;
    }

    static void initKey() {
        key = -5773863380743796733L;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
