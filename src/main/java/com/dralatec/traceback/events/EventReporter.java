/*
 * Collects SDK events into stored records and uploads them in batches. sendEvent and the lifecycle
 * reporters feed dispatchEvent, which has the generator build the event, saves it, tells the
 * listeners and calls flushPending when the stored count reaches the config limit. flushPending
 * fetches up to that limit, shifts the timestamps by the tracked offsets, wraps them into one
 * batch and posts it through the manager's content loader, deleting the records on a 2xx reply.
 * setConfig has to run before any flush or limit check, since both read config. A flushing flag
 * keeps one upload in flight, and stop makes the final flush release the loader.
 */
package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.DralatecTraceback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the SDK's events, keeps them as records and sends them to the engine's endpoint.
 */
public final class EventReporter {
    /**
     * Set by each constructor call, so getInstance returns the reporter built last.
     */
    private static EventReporter instance;

    private final AppConfig appConfig;
    private final EventGenerator generator;
    private final RecordManager records;
    private final List<EventListener> listeners = new ArrayList<>();
    private CachedKeyValueStore.DoneCallback completionListener;
    private TracebackConfig config;
    private final TimeOffsetTracker offsets;
    private boolean flushing;
    private boolean stopped;

    EventReporter(Context context, TraceSettings settings, AppConfig appConfig, boolean fromActivity) {
        this.appConfig = appConfig;
        // 1 when created from an activity and 0 otherwise; the same value goes to the offset
        // tracker, and each construction passes a fresh UUID.
        this.generator = new EventGenerator(context, settings, fromActivity ? 1 : 0, UUID.randomUUID().toString());
        this.offsets = new TimeOffsetTracker(context, fromActivity ? 1 : 0);
        // Records use the "record_" prefix inside a store named after the app config id plus
        // "_records".
        this.records = new RecordManager(appConfig.getId(), "record_",
                new CachedKeyValueStore(context, appConfig.getId() + "_records", ""));
        instance = this;
    }

    /**
     * The reporter of the running engine, or null before it starts.
     */
    public static synchronized EventReporter getInstance(Context context) {
        return instance;
    }

    static JSONObject buildEvent(String eventType, String unityId, String bundleId, String subject, JSONObject data) {
        // Null data starts from an empty object; the four fields then replace any keys of the same
        // name.
        JSONObject event = data == null ? new JSONObject() : JsonUtils.copyJson(data);
        try {
            // The keys are fixed strings and the values strings, so put has nothing to reject here
            // and the exception is ignored.
            event.put("type", eventType).put("id", unityId).put("bundle_id", bundleId).put("subject", subject);
        } catch (JSONException ignored) {
        }
        return event;
    }

    final void addListener(EventListener listener) {
        listeners.add(listener);
    }

    final void setCompletionListener(CachedKeyValueStore.DoneCallback listener) {
        completionListener = listener;
        // Flushes right away, so records left from earlier runs are sent and the new listener
        // hears when that flush ends.
        flushPending();
    }

    final void setConfig(TracebackConfig config, boolean flush) {
        this.config = config;
        // Offsets are recorded for every config, whether or not a flush follows.
        offsets.recordTimes(config);
        if (flush) {
            flushPending();
        }
    }

    final void setSession() {
        sendEvent("session_start", new JSONObject());
    }

    public final void start(String key, boolean testMode, DralatecTraceback sdk) {
        sendEvent("start", new JSONObject());
    }

    public final void reportLaunch() {
        sendEvent("launch", new JSONObject());
    }

    public final void reportUserChange(String oldId) {
        JSONObject data = new JSONObject();
        try {
            data.put("old_id", oldId);
        } catch (JSONException ignored) {
        }
        sendEvent("user_change", data);
    }

    public final void stop() {
        // Set before the flush so finishFlush sees it and releases the loader; if a flush is
        // already running, the end of that flush does the release.
        stopped = true;
        flushPending();
        // Cleared at once, so events generated after stop reach no listener.
        listeners.clear();
    }

    /**
     * Builds the event from its data and extras, keeps it as a record, tells the listeners and
     * sends the kept records once their count reaches the config's limit.
     */
    final void dispatchEvent(String eventName, JSONObject data, JSONObject rawReport) {
        generator.generateEvent(eventName, data, rawReport, false, new EventGenerator.EventCallback() {
            @Override
            public void onEventGenerated(JSONObject event) {
                records.saveRecord(RecordManager.parseRecord(event), new Runnable() {
                    @Override
                    public void run() {
                        records.countRecords(new RecordManager.CountCallback() {
                            @Override
                            public void onCount(int count) {
                                // With a limit of 20, the 20th saved record starts a flush; counts
                                // past the limit, as while a flush runs, call flushPending again,
                                // which returns at once while flushing.
                                if (count >= config.getLimit()) {
                                    flushPending();
                                }
                            }
                        });
                    }
                });
                // Iterates a copy, so a listener that adds a listener during the call does not
                // disturb the loop.
                for (EventListener listener : new ArrayList<>(listeners)) {
                    listener.onEventReceived(event);
                }
            }
        });
    }

    public final void sendEvent(String eventName, JSONObject data) {
        dispatchEvent(eventName, data, null);
    }

    /**
     * Sends the kept records, up to the config's limit, as one batch through the engine's loader, which
     * waits for the network; each stored time is first shifted by the server's offset. The records of a
     * batch that the server took are deleted. After the stop flush the loader is released.
     */
    final void flushPending() {
        synchronized (this) {
            // A call during a running flush is dropped, not queued, so records added meanwhile
            // wait for the next trigger.
            if (flushing) {
                return;
            }
            flushing = true;
        }
        records.fetchRecords(config.getLimit(), new RecordManager.RecordsCallback() {
            @Override
            public void onRecords(final List<TraceMessage> list) {
                // A null or empty fetch still ends the flush, clearing the flag and firing the
                // completion listener.
                if (list == null || list.isEmpty()) {
                    finishFlush();
                    return;
                }
                JSONArray events = new JSONArray();
                for (TraceMessage message : list) {
                    // Timestamps are shifted in place on the payload before it joins the batch.
                    offsets.adjustTimestamps(message.getPayload());
                    events.put(message.getPayload());
                }
                generator.generateEvents(events, false, new EventGenerator.EventCallback() {
                    @Override
                    public void onEventGenerated(JSONObject batch) {
                        TracebackManager.getInstance().contentLoader.fetch(appConfig.getEndpoint(), batch, new HttpCallback() {
                            @Override
                            public void onSuccess(TracebackRecord record) {
                                // Integer division maps 200 to 299 onto 2, so only a 2xx reply
                                // deletes the batch's records; any other code or a failure keeps
                                // them for a later flush.
                                if (record.getSource().getCode() / 100 == 2) {
                                    for (TraceMessage message : list) {
                                        records.deleteRecord(message);
                                    }
                                }
                                finishFlush();
                            }

                            @Override
                            public void onFailure(TracebackRecord record, String message) {
                                finishFlush();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reached on each outcome of a flush: empty fetch, success and failure.
     */
    private void finishFlush() {
        synchronized (this) {
            // Cleared before the listener runs, so a listener that calls flushPending can start a
            // new flush.
            flushing = false;
        }
        if (completionListener != null) {
            completionListener.onDone();
        }
        if (stopped) {
            TracebackManager.getInstance().contentLoader.release();
        }
    }
}
