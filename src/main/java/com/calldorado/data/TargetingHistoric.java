package com.calldorado.data;

import org.json.JSONObject;

/** The server's targeting history of this user ("targeting-historic"), kept as the server sent it. */
public class TargetingHistoric {
    public String id;
    public JSONObject data = new JSONObject();

    public static TargetingHistoric fromJson(JSONObject json) {
        TargetingHistoric targeting = new TargetingHistoric();
        targeting.id = json.optString("id", null);
        targeting.data = json;
        return targeting;
    }

    public static JSONObject toJson(TargetingHistoric targeting) {
        return targeting == null ? null : targeting.data;
    }
}
