package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The "changelist" sent to the server: apps embedding the SDK that were removed or cleared on the
 * device (their packages and how many), with the list's id and version.
 */
public class TriggerConfig {
    public int id;
    public int version;
    public int count;
    public ArrayList<String> packageNames = new ArrayList<>();

    public static JSONObject toJson(TriggerConfig config) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", config.id);
            json.put("version", config.version);
            json.put("count", config.count);
            json.put("packages", new JSONArray(config.packageNames));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static TriggerConfig fromJson(JSONObject json) {
        TriggerConfig config = new TriggerConfig();
        config.id = json.optInt("id");
        config.version = json.optInt("version");
        config.count = json.optInt("count");
        JSONArray array = json.optJSONArray("packages");
        for (int i = 0; array != null && i < array.length(); i++) {
            config.packageNames.add(array.optString(i));
        }
        return config;
    }
}
