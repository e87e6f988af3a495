/*
 * Builds events, lets registered expanders add data to them, and passes them to an EventReporter.
 * sendEventDeduped drops a repeated bundle id unless forced, then samples by the ReportManager's
 * rate, builds the event, expands it and sends it through getReporter. dispatchWithExpansion
 * instead expands caller-supplied data and moves two fields into a separate raw report object. It
 * then dispatches the data and the raw report together.
 */
package com.dralatec.traceback.events;

import com.dralatec.traceback.ConnectorEventExpander;
import com.dralatec.traceback.LogUtils;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The actual event sending code.
 */
public class EventDispatcher {
    // Key used to decode the embedded strings.
    private static int[] decodeKey = {};

    private EventReporter eventReporter;

    /**
     * A set, so registering an equal expander twice adds nothing; each expansion pass works on a
     * copy.
     */
    private Set<ConnectorEventExpander> expanders = new HashSet<>();
    private ReportManager config;

    //
    // Keys of events that were already sent, used to avoid sending the same event again.
    //
    private Set<String> sentEventKeys = new HashSet<>();

    public EventDispatcher(EventReporter eventReporter, ReportManager config) {
        this.eventReporter = eventReporter;
        this.config = config;
    }

    final void dispatchWithExpansion(String eventName, JSONObject data)
    {
        // Expand data
        expandEventData(eventName, data);

        // Extract raw report
        JSONObject rawReport = new JSONObject();
        // A JSONException leaves rawReport partly filled, and dispatch still follows.
        l1: {
            try {
                // remove moves each value, so it ends up in rawReport and no longer in data.
                rawReport.put(StringConstants.decodedText20, data.remove(StringConstants.decodedText20));
                rawReport.put(StringConstants.decodedText24, data.remove(StringConstants.decodedText24));
            } catch (JSONException e) {
                break l1;
            }
        }

        // Dispatch
        eventReporter.dispatchEvent(eventName, data, rawReport);
    }

    private void expandEventData(String eventName, JSONObject eventData) {
        // Iterating a copy lets addExpander run during the loop without disturbing the iteration.
        Set<ConnectorEventExpander> clonedExpanders = new HashSet<>(expanders);
        for (ConnectorEventExpander expander : clonedExpanders) {
            JSONObject expandedData = expander.getDataToExpand(eventName, eventData);
            if (expandedData != null){
                // Merges into eventData in place, so each later expander sees what earlier ones
                // added.
                JsonUtils.mergeJson(eventData, expandedData);
            }
        }
    }

    public final void sendEvent(String eventType, String unityId, String bundleId, String subject) {
        sendEventDeduped(eventType, unityId, bundleId, subject, null, false);
    }

    public final void sendEventDeduped(String eventType, String unityId, String bundleId, String subject,
                                       JSONObject addtlData, boolean force) {
        // The check and the add happen under one lock, so two threads with the same bundle id
        // cannot both pass. The key is the bundle id alone, whatever the event type. A forced send
        // still records the id.
        synchronized (sentEventKeys) {
            if (sentEventKeys.contains(bundleId) && !force) {
                return;
            }
            sentEventKeys.add(bundleId);
        }

        // Choose whether to send depending on the defined sample rate.
        boolean sendSample = (Math.random() * 100.0) < (config != null && !config.isDebug() ? config.getSampleRate() : 100.0);

        if (sendSample) {
            JSONObject eventData = EventReporter.buildEvent(eventType, unityId, bundleId, subject, addtlData);
            // Expanders run on the built event before it is sent.
            expandEventData(decodeString(new int[]{}, 8).intern(), eventData);
            getReporter().sendEvent(decodeString(new int[]{}, 8).intern(), eventData);
        } else {
            LogUtils.LogDebug(decodeString(new int[]{}, 18).intern(), decodeString(new int[]{}, 49).intern());
        }
    }

    /**
     * The reporter that sendEventDeduped hands its events to.
     */
    EventReporter getReporter() {
        return eventReporter;
    }

    public final void addExpander(ConnectorEventExpander expander) {
        expanders.add(expander);
    }

    // Decodes a string stored as pairs of ints, each pair holding a block of four chars.
    private static String decodeString(int[] data, int length) {
        // Each int holds two chars, high half first, and every pair of ints forms a four-char
        // block. For example, ints 0x00410042 and 0x00430044 give A, B, C, D before deciphering.
        // Each block is deciphered with a clone of decodeKey, which leaves the shared array
        // untouched, and the output is cut to length.
        char[] block = new char[4];
        char[] decoded = new char[data.length << 1];
        int[] key = decodeKey.clone();
        for (int i = 0; i < data.length; i += 2) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            CharBlockCipher.apply(block, key, false);
            int offset = i << 1;
            decoded[offset] = block[0];
            decoded[offset + 1] = block[1];
            decoded[offset + 2] = block[2];
            decoded[offset + 3] = block[3];
        }
        return new String(decoded, 0, length);
    }
}
