package com.dralatec.traceback.events;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a traceback record.
 */
public final class TracebackRecord {

    private String payload;
    private Source source;
    private long timestamp;

    public TracebackRecord(String payload, int callerId, String callerTag, long timestamp) {
        this.payload = payload;
        this.timestamp = timestamp;
        this.source = new Source(callerId, callerTag);
    }

    /**
     * @return The record's payload.
     */
    public String getPayload() { return payload; }

    /**
     * @return The record's payload in Json form, or an empty Json object if there is no payload.
     */
    public JSONObject toJson() throws JSONException {
        if (!TextUtils.isEmpty(payload)) {
            return new JSONObject(payload);
        }
        return new JSONObject();
    }

    /**
     * @return Information about the record source.
     */
    public Source getSource() { return source; }

    /**
     * @return the time which the record happened.
     */
    public long getTimestamp() { return timestamp; }

    /**
     * Represents the source of a traceback record.
     */
    public static final class Source {

        private int code;
        private String tag;

        public Source(int code, String tag) {
            this.code = code;
            this.tag = tag;
        }

        /**
         * @return Source's code.
         */
        public int getCode() { return code; }

        /**
         * @return Source's tag.
         */
        public String getTag() { return tag; }
    }

}
