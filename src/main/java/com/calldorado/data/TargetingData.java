package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Age and gender the host app gives the SDK for targeting.
 */
public class TargetingData {
    public final String age;
    public final String gender;

    public TargetingData(String age, String gender) {
        this.age = age;
        this.gender = gender;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("age", age);
        json.put("gender", gender);
        return json;
    }
}
