/*
 * Carries one "url" string between server JSON and a search item; both directions use the same
 * key, so a round trip keeps it.
 */
package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/** A web address of a search item. */
public class Url {
    public String url;

    public static Url fromJson(JSONObject json) {
        Url url = new Url();
        // A missing key gives null, not an empty string.
        url.url = json.optString("url", null);
        return url;
    }

    public static JSONObject toJson(Url url) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", url.url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
