/*
 * Holds the fixed names of ad events as public string constants, each value being the lower-case
 * form of its constant's name; the private constructor keeps the class from being instantiated.
 */
package com.dralatec.traceback.events;

/**
 * Names of the ad events that a connector sends through its ad handler.
 */
public final class AdEventNames {
    /**
     * The one name here without the ad_event_ prefix.
     */
    public static final String SCHEDULE_AD_TIME_DOWN = "schedule_ad_time_down";
    public static final String AD_EVENT_SHOWN = "ad_event_shown";
    public static final String AD_EVENT_LOADED = "ad_event_loaded";
    public static final String AD_EVENT_CLICKED = "ad_event_clicked";
    public static final String AD_EVENT_RESET_TIMER = "ad_event_reset_timer";
    public static final String AD_EVENT_AD_COMPLETED = "ad_event_ad_completed";
    public static final String AD_EVENT_AD_PRESENTED = "ad_event_ad_presented";
    public static final String AD_EVENT_IMPRESSION = "ad_event_impression";
    public static final String AD_EVENT_FINISHED = "ad_event_finished";
    public static final String AD_EVENT_STARTED = "ad_event_started";
    /**
     * Separate from AD_EVENT_LOAD_FAILED; every value in the class is distinct, so each name maps
     * back to exactly one constant.
     */
    public static final String AD_EVENT_FAILED = "ad_event_failed";
    public static final String AD_EVENT_PLAYED = "ad_event_played";
    public static final String AD_EVENT_SKIPPED = "ad_event_skipped";
    public static final String AD_EVENT_DISMISSED = "ad_event_dismissed";
    public static final String AD_EVENT_VIEWED = "ad_event_viewed";
    public static final String AD_EVENT_PENDING = "ad_event_pending";
    public static final String AD_EVENT_LOADING = "ad_event_loading";
    public static final String AD_EVENT_BUFFERING = "ad_event_buffering";
    public static final String AD_EVENT_IDLE = "ad_event_idle";
    public static final String AD_EVENT_MUTED = "ad_event_muted";
    public static final String AD_EVENT_PAUSED = "ad_event_paused";
    public static final String AD_EVENT_REWARDED = "ad_event_rewarded";
    public static final String AD_EVENT_TIMED_OUT = "ad_event_timed_out";
    public static final String AD_EVENT_CANCELLED = "ad_event_cancelled";
    public static final String AD_EVENT_REPLAYED = "ad_event_replayed";
    /**
     * A separate name from AD_EVENT_SKIPPED, not a variant of it; the two strings never compare
     * equal.
     */
    public static final String AD_EVENT_SKIPPED_EARLY = "ad_event_skipped_early";
    public static final String AD_EVENT_REFRESHED = "ad_event_refreshed";
    public static final String AD_EVENT_EXPIRED = "ad_event_expired";
    public static final String AD_EVENT_LOAD_FAILED = "ad_event_load_failed";
    /**
     * Like AD_EVENT_DISMISSED and AD_EVENT_CANCELLED, a name of its own rather than an alias, so
     * each must be handled separately.
     */
    public static final String AD_EVENT_CLOSED_EARLY = "ad_event_closed_early";

    private AdEventNames() {
    }
}
