/*
 * Converts one e-mail address and its type to and from JSON; missing keys read back as null, and
 * null fields are left out of the written object.
 */
package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/** An e-mail address of a search item. */
public class Email {
    public String address;
    public String type;

    public static Email fromJson(JSONObject json) {
        Email email = new Email();
        email.address = json.optString("address", null);
        email.type = json.optString("type", null);
        return email;
    }

    public static JSONObject toJson(Email email) {
        JSONObject json = new JSONObject();
        try {
            json.put("address", email.address);
            json.put("type", email.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
