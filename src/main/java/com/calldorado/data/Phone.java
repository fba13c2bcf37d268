/*
 * Converts a phone entry to and from JSON with the keys number, rawNumber and type; toString
 * prints the JSON text.
 */
package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/** A phone number of a search item. rawNumber is the number as the call delivered it. */
public class Phone {
    public String number;
    public String rawNumber;
    public String type;

    public String getNumber() {
        return number;
    }

    public static Phone fromJson(JSONObject json) {
        Phone phone = new Phone();
        // An absent key leaves its field null.
        phone.number = json.optString("number", null);
        phone.rawNumber = json.optString("rawNumber", null);
        phone.type = json.optString("type", null);
        return phone;
    }

    public static JSONObject toJson(Phone phone) {
        JSONObject json = new JSONObject();
        try {
            // A null field is left out of the object, since put with a null value removes the key.
            json.put("number", phone.number);
            json.put("rawNumber", phone.rawNumber);
            json.put("type", phone.type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson(this).toString();
    }
}
