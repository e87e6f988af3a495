/*
 * Constants only: the private constructor blocks instances, and the ad hash key reuses
 * StringConstants.AD_INSTANCE_KEY so both names always hold the same text.
 */
package com.dralatec.traceback.events;

/**
 * Keys of the JSON events that the ad trackers and connectors build.
 */
final class JsonKeys {
    static final String AD_DATA = "ad_data";
    static final String CONNECTOR_VERSION = "connector_version";
    static final String SDK_VERSION = "sdk_version";
    static final String TIMESTAMP = "timestamp";
    static final String KEY_AD_HASH = StringConstants.AD_INSTANCE_KEY;
    static final String KEY_AD_TYPE = "ad_type";
    static final String KEY_ADVERTISER_ID_TYPE = "advertiser_id_type";
    static final String KEY_EXTRA = "extra";
    static final String KEY_FIXED_VALUE = "fixed_value";

    private JsonKeys() {
    }
}
