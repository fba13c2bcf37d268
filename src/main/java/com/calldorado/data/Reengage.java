package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server's "reengage" list: the re-engagements to store, with the list id ("0" clears them). */
public class Reengage {
    public String id = "0";
    public List<ReEngagement> reEngagements = new ArrayList<>();

    public static Reengage fromJson(JSONObject json) {
        Reengage reengage = new Reengage();
        reengage.id = json.optString("id", "0");
        JSONArray array = json.optJSONArray("reengagements");
        for (int i = 0; array != null && i < array.length(); i++) {
            reengage.reEngagements.add(ReEngagement.fromJson(array.optJSONObject(i)));
        }
        return reengage;
    }
}
