/*
 * Holds a JSON payload and its owning ConfigStore; the data accessors synchronize on the instance,
 * while the owner accessors do not.
 */
package com.dralatec.traceback.events;

import org.json.JSONObject;

public class PayloadHolder {
    private ConfigStore owner;
    private JSONObject data;

    public synchronized void setData(JSONObject data) {
        this.data = data;
    }

    public final synchronized JSONObject getData() {
        return this.data;
    }

    public final ConfigStore getOwner() {
        return this.owner;
    }

    public final void setOwner(ConfigStore configStore) {
        this.owner = configStore;
    }
}
