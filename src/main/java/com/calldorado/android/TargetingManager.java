package com.calldorado.android;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.data.TargetingData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The SDK's targeting data, kept in the "calldorado.targeting" preferences.
 */
public class TargetingManager {

    public static final String PREFS_NAME = "calldorado.targeting";

    /** Context of the preferences. */
    public final Context c;
    /** Guards the stored targeting values. */
    public final Object f = new Object();

    public TargetingManager(Context context) {
        c = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return c.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the host app's age and gender. */
    public void setTargetingData(TargetingData targetingData) throws JSONException {
        synchronized (f) {
            prefs().edit().putString("targetingData", targetingData.toJson().toString()).commit();
        }
    }

    /** Adds the numbers of a JSON array to the stored ones; a number already stored stays once. */
    public void addPhoneNumbers(String phoneNumbers) throws JSONException {
        JSONArray added = new JSONArray(phoneNumbers);
        synchronized (f) {
            JSONArray stored = new JSONArray(prefs().getString("targetingPhoneNumbers", "[]"));
            for (int i = 0; i < added.length(); i++) {
                String number = added.getString(i);
                boolean known = false;
                for (int j = 0; j < stored.length() && !known; j++) {
                    known = number.equals(stored.getString(j));
                }
                if (!known) {
                    stored.put(number);
                }
            }
            prefs().edit().putString("targetingPhoneNumbers", stored.toString()).commit();
        }
    }
}
