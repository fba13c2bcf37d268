package com.calldorado.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/** One stored usage event: its name, when it happened, the ad unit it concerns and the SDK version. */
public class StatEvent {
    /** Row id in StatsDatabase; -1 before it is stored. */
    public long id = -1;
    public final String event;
    public final long timestamp;
    public final String adUnitId;
    public final String version;

    public StatEvent(String event, long timestamp, String adUnitId, String version) {
        this.event = event;
        this.timestamp = timestamp;
        this.adUnitId = adUnitId;
        this.version = version;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("timestamp", timestamp);
            json.put("adunit", adUnitId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
