package com.dralatec.traceback.events;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

final class TimeOffsetTracker {
    private long endTime;
    private Boolean succeeded = null;
    private long startTime;
    private long localOffset;
    private EntryStore store;
    private long remoteOffset;
    private int sessionType;
    // Counters that only steer the dummy branches.
    private static int flowState = 1;
    private static int flowStep = 0;
    private static char[] encodedChars = new char[]{};
    private static long decodeKey = -8574941463444623604L;

    TimeOffsetTracker(Context context, int n) {
        this.store = new EntryStore(context);
        this.sessionType = n;
    }

    final void recordTimes(TracebackConfig tracebackConfig) {
        int n = flowState + 81;
        flowStep = n % 128;
        int n2 = n % 2;
        long referenceTime = tracebackConfig.getDeadline();
        if (referenceTime == 0L) {
            int n3 = flowState + 71;
            flowStep = n3 % 128;
            if (n3 % 2 == 0) {
                this.succeeded = Boolean.FALSE;
                referenceTime = tracebackConfig.getDuration();
                ErrorReporter.logError(TimeOffsetTracker.decode(0, 28, '\ufd7d').intern(), TimeOffsetTracker.decode(28, 33, '\u1bf5').intern(), null, false);
            } else {
                this.succeeded = Boolean.FALSE;
                referenceTime = tracebackConfig.getDuration();
                ErrorReporter.logError(TimeOffsetTracker.decode(0, 76, '\ufd7d').intern(), TimeOffsetTracker.decode(95, 59, '\u1bf5').intern(), null, false);
            }
        } else {
            this.succeeded = Boolean.TRUE;
        }
        this.startTime = tracebackConfig.getTimestamp();
        this.endTime = tracebackConfig.getDuration();
        this.remoteOffset = referenceTime - this.startTime;
        this.localOffset = referenceTime - this.endTime;
    }

    final boolean adjustTimestamps(JSONObject payload) {
        int n = flowState + 1;
        flowStep = n % 128;
        int n2 = n % 2;
        if (!payload.has(TimeOffsetTracker.decode(91, 3, '\u0000').intern())
                && !payload.has(TimeOffsetTracker.decode(97, 3, '\uc69d').intern())
                && this.succeeded != null) {
            long timestamp;
            // true when the remote offset was applied, false for the local one
            boolean usedRemoteOffset;
            try {
                if (payload.optInt(TimeOffsetTracker.decode(86, 3, '\u0000').intern(), 1) != this.sessionType
                        && Math.abs(this.endTime - this.startTime
                        - (payload.optLong(TimeOffsetTracker.decode(94, 3, '\u0000').intern())
                        - payload.optLong(TimeOffsetTracker.decode(89, 2, '\u0000').intern()))) > 10L) {
                    timestamp = payload.optLong(TimeOffsetTracker.decode(94, 3, '\u0000').intern()) + this.localOffset;
                    payload.put(TimeOffsetTracker.decode(97, 3, '\uc69d').intern(), this.localOffset);
                    usedRemoteOffset = false;
                } else {
                    timestamp = payload.optLong(TimeOffsetTracker.decode(89, 2, '\u0000').intern()) + this.remoteOffset;
                    payload.put(TimeOffsetTracker.decode(91, 3, '\u0000').intern(), this.remoteOffset);
                    usedRemoteOffset = true;
                }
                payload.put(StringConstants.decodedText49, timestamp);
                if (!this.succeeded) {
                    payload.put(TimeOffsetTracker.decode(100, 3, '\u0000').intern(), false);
                }
                if (payload.has(TimeOffsetTracker.decode(103, 3, '\u6334').intern())) {
                    long adjusted = !usedRemoteOffset ? payload.optLong(TimeOffsetTracker.decode(103, 3, '\u6334').intern()) + this.localOffset : payload.optLong(TimeOffsetTracker.decode(106, 3, '\u0000').intern()) + this.remoteOffset;
                    try {
                        payload.put(TimeOffsetTracker.decode(103, 3, '\u6334').intern(), adjusted);
                    }
                    catch (JSONException jSONException) {}
                }
                try {
                    JSONObject nested = payload.optJSONObject(TimeOffsetTracker.decode(109, 9, '\uab83').intern());
                    if (nested != null) {
                        Long adjustedTime = null;
                        if (usedRemoteOffset) {
                            long optLong = nested.optLong(TimeOffsetTracker.decode(118, 1, '\u2963').intern());
                            if (optLong > 0L) {
                                adjustedTime = optLong + this.remoteOffset;
                            }
                        } else {
                            long optLong = nested.optLong(TimeOffsetTracker.decode(119, 1, '\u2ca3').intern());
                            if (optLong > 0L) {
                                adjustedTime = optLong + this.localOffset;
                            }
                        }
                        if (adjustedTime != null) {
                            nested.put(TimeOffsetTracker.decode(119, 1, '\u2ca3').intern(), adjustedTime);
                        }
                    }
                }
                catch (JSONException jSONException) {}
                if (!payload.has(StringConstants.decodedText69)) {
                    int n3 = flowStep + 11;
                    flowState = n3 % 128;
                    int n4 = n3 % 2;
                    return true;
                }
            }
            catch (JSONException jSONException) {
                return true;
            }
            catch (Exception exception) {
                ErrorReporter.logError(TimeOffsetTracker.decode(0, 28, '\ufd7d').intern(), TimeOffsetTracker.decode(61, 25, '\u0000').intern(), exception, false);
                return false;
            }
            int n5 = flowState + 7;
            flowStep = n5 % 128;
            int n6 = n5 % 2;
            try {
                this.store.updateEntry(payload.optString(StringConstants.decodedText28), timestamp);
                payload.remove(StringConstants.decodedText69);
            }
            catch (Exception exception) {
                ErrorReporter.logError(TimeOffsetTracker.decode(0, 28, '\ufd7d').intern(), TimeOffsetTracker.decode(61, 25, '\u0000').intern(), exception, false);
                return false;
            }
            int n7 = flowStep + 11;
            flowState = n7 % 128;
            int n8 = n7 % 2;
            return true;
        }
        return false;
    }

    private static String decode(int n, int n2, char c) {
        char[] cArray = new char[n2];
        int i = 0;
        while (i < n2) {
            int n3 = flowState + 119;
            flowStep = n3 % 128;
            if (n3 % 2 != 0) {
                cArray[i] = (char)(encodedChars[n << i] * (i + decodeKey) / c);
                i += 33;
            } else {
                cArray[i] = (char)(encodedChars[n + i] ^ i * decodeKey ^ c);
                i++;
            }
            int n4 = flowState + 105;
            flowStep = n4 % 128;
            int n5 = n4 % 2;
        }
        return new String(cArray);
    }
}
