package com.dralatec.traceback;

import org.json.JSONObject;

/**
 * An {@link IWindowViewAdListener} that ignores every event; stands in for a listener that is not given.
 */
public class WindowViewAdListener implements IWindowViewAdListener {
    @Override
    public void onAdClicked(JSONObject data, Object view, Object extra, Object ad) {
    }

    @Override
    public void onAdClickedFromJs(JSONObject data, Object view, Object extra, Object ad) {
    }

    @Override
    public void onAdClosed(JSONObject data, Object view, Object ad) {
    }

    @Override
    public void onAdDisplayed(JSONObject data, Object view, Object ad) {
    }

    @Override
    public void onAdDisplayedExtra(JSONObject data, Object view, Object ad) {
    }

    @Override
    public void onCustomEvent(JSONObject data, Object view, Object ad) {
    }

    @Override
    public void onViewAttached(JSONObject data, Object view, Object ad) {
    }

    @Override
    public void onWebChromeClientEvent(JSONObject data, Object view, Object extra, Object ad) {
    }
}
