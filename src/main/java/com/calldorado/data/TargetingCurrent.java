package com.calldorado.data;

import org.json.JSONObject;

/** The server's current targeting of this user ("targeting-current"), kept as the server sent it. */
public class TargetingCurrent {
    public String id;
    public JSONObject data = new JSONObject();

    public static TargetingCurrent fromJson(JSONObject json) {
        TargetingCurrent targeting = new TargetingCurrent();
        targeting.id = json.optString("id", null);
        targeting.data = json;
        return targeting;
    }

    public static JSONObject toJson(TargetingCurrent targeting) {
        return targeting == null ? null : targeting.data;
    }
}
