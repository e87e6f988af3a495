package com.dralatec.traceback.events;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.AnyThread;

import com.dralatec.traceback.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is in charge of creating an event JSON object with all the required meta data.
 */
public final class EventGenerator extends BaseEventGenerator {
    /**
     * Encoded characters of this class' strings.
     */
    private static char[] charTable = {};

    private static long charKey = -6529546777857589375L;

    /**
     * Mode the application is in.
     */
    private int mode;

    int count;

    int sequence;

    private String sessionId;

    /**
     * A handler to post tasks to the generator thread.
     */
    private Handler handler;

    /**
     * Constructor.
     *
     * @param context the android context
     * @param traceSettings the settings
     * @param mode the app mode
     * @param sessionId the session id
     */
    EventGenerator(Context context, TraceSettings traceSettings, int mode, String sessionId) {
        super(context, traceSettings);
        this.mode = mode;
        this.count = 0;
        this.sequence = 1;
        this.sessionId = sessionId;

        // Setup new handler in order to run in the generator thread
        HandlerThread generatorThread = new HandlerThread(decode(0, 23, '\0').intern());
        generatorThread.start();
        handler = new Handler(generatorThread.getLooper());
    }

    /**
     * Generates an event JSON with the given params and returns it asynchronously.
     * After the event is built, it is posted to the given
     * {@link EventCallback#onEventGenerated(JSONObject)}.
     *
     * @param eventName the event's name
     * @param eventData the data to copy into the event
     * @param extras the extra arguments to add to the event
     * @param isInternal true if event internal, false otherwise
     * @param callback an {@link EventCallback} to post the generated event to.
     */
    public final synchronized void generateEvent(final String eventName, final JSONObject eventData, final JSONObject extras,
                                                 final boolean isInternal, final EventCallback callback) {
        // Build the event in the generator thread
        handler.post(new GenerateEventTask(this, eventName, eventData, extras, isInternal, callback));
    }

    /**
     * Generates an event JSON object holding the given events array.
     * After the object is built, it is posted to the given
     * {@link EventCallback#onEventGenerated}.
     *
     * @param events the events array.
     * @param isInternal true if events internal, false otherwise
     * @param callback an {@link EventCallback} to post the generated object to.
     */
    public final void generateEvents(final JSONArray events, final boolean isInternal, final EventCallback callback) {
        // Build the event in the generator thread
        handler.post(new GenerateEventsTask(this, isInternal, events, callback));
    }

    /**
     * Builds an event JSON from the given extra params based on the base event.
     *
     * @param extras the extra fields for the event
     * @param sessionStart true if its a session start event
     * @param hasDeviceInfo true if the event requires device info, false otherwise
     * @return an event's {@link JSONObject}.
     */
    @Override
    @AnyThread
    public final JSONObject buildEvent(JSONObject extras, boolean sessionStart, boolean hasDeviceInfo,
                                       boolean requiresStats) throws JSONException {
        long endTime;
        long uptimeEnd;

        // Get both timestamps under the lock
        synchronized (this) {
            endTime = Clock.getWallTime();
            uptimeEnd = Clock.getUptime();
        }

        // Build the event using the base class
        JSONObject event = super.buildEvent(extras, sessionStart, hasDeviceInfo, requiresStats);

        // Add more meta data to the event object
        try {
            // A stored start time replaces the end time, the uptime is shifted by the same amount
            long startTime = event.optLong(StringConstants.decodedText49);
            event.remove(StringConstants.decodedText49);
            if (startTime != 0) {
                long uptimeStart = uptimeEnd - (endTime - startTime);
                event.put(decode(23, 3, '\u4127').intern(), endTime);
                event.put(decode(26, 3, '\0').intern(), uptimeEnd);
                endTime = startTime;
                uptimeEnd = uptimeStart;
            }

            event.put(decode(29, 3, '\0').intern(), endTime);
            event.put(decode(32, 2, '\0').intern(), uptimeEnd);
            event.put(decode(34, 4, '\ua850').intern(), sessionId);
            event.put(decode(38, 3, '\uf3d0').intern(), mode);
            event.put(decode(41, 3, '\u265c').intern(), count == 0 ? 1 : count);

            if (hasDeviceInfo) {
                addDeviceInfo(event);
            }
        } catch (JSONException e) {
            LogUtils.LogError(decode(44, 30, '\0').intern(), decode(74, 24, '\0').intern(), e);
        }

        return event;
    }

    /**
     * Adds device info entries to the given {@link JSONObject}.
     *
     * @param event the events JSONObject
     */
    private synchronized void addDeviceInfo(JSONObject event) {
        TouchOverlayManager manager = TouchOverlayManager.getInstance();
        ViewFinder viewFinder = manager.getLastTouchEvent();

        JSONObject stats = JsonUtils.createStatsJson(viewFinder.getOffsetX(), viewFinder.getOffsetY(),
                viewFinder.getStartTime(), viewFinder.getEndTime());

        try {
            event.put(decode(98, 9, '\u74b8').intern(), stats);
        } catch (JSONException e) {
            LogUtils.LogError(decode(44, 30, '\0').intern(), decode(107, 30, '\uc486').intern(), e);
        }
    }

    /**
     * Decodes a string of the given length from the char table.
     */
    private static String decode(int offset, int length, char key) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (charTable[offset + i] ^ i * charKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Callback for event generation.
     */
    public interface EventCallback {
        void onEventGenerated(JSONObject event);
    }
}
