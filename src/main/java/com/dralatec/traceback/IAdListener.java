package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * Listener for the events of an ad shown in a view of type {@code K}.
 *
 * @param <K> The view type the event happened in
 * @param <T> The ad type
 */
public interface IAdListener<K, T> {
    void onAdClicked(JSONObject data, K view, Object extra, T ad);

    void onAdClickedFromJs(JSONObject data, K view, Object extra, T ad);

    void onAdClosed(JSONObject data, K view, T ad);

    void onAdDisplayed(JSONObject data, K view, T ad);

    void onAdDisplayedExtra(JSONObject data, K view, T ad);

    void onCustomEvent(JSONObject data, K view, T ad);

    void onViewAttached(JSONObject data, K view, T ad);

    void onWebChromeClientEvent(JSONObject data, K view, Object extra, T ad);
}
