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
    public final Context appContext;
    /** Guards the stored targeting values. */
    public final Object lock = new Object();

    public TargetingManager(Context context) {
        appContext = context.getApplicationContext();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Stores the host app's age and gender. */
    public void setTargetingData(TargetingData targetingData) throws JSONException {
        synchronized (lock) {
            prefs().edit().putString("targetingData", targetingData.toJson().toString()).commit();
        }
    }

    /** Adds the numbers of a JSON array to the stored ones; a number already stored stays once. */
    public void addPhoneNumbers(String phoneNumbers) throws JSONException {
        JSONArray added = new JSONArray(phoneNumbers);
        synchronized (lock) {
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

    // ---- the server's targeting (CommEndReplyReceiver stores, SyncHelper sends its id) ----

    /** The server's current targeting of this user ("targeting-current"), or null. */
    public com.calldorado.data.TargetingCurrent g;
    /** The server's targeting history of this user ("targeting-historic"), or null. */
    public com.calldorado.data.TargetingHistoric i;

    public com.calldorado.data.TargetingCurrent getTargeting() {
        synchronized (lock) {
            if (g == null) {
                String json = prefs().getString("targetingCurrent", "");
                try {
                    g = json.isEmpty() ? null : com.calldorado.data.TargetingCurrent.fromJson(new org.json.JSONObject(json));
                } catch (JSONException e) {
                    g = null;
                }
            }
            return g;
        }
    }

    /** The apps the server asks about ("targeting-namelist"), or null. */
    public com.calldorado.data.TargetingNamelist getNamelist() {
        String json = prefs().getString("targetingNamelist", "");
        try {
            return json.isEmpty() ? null : com.calldorado.data.TargetingNamelist.fromJson(new org.json.JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    public void setNamelist(com.calldorado.data.TargetingNamelist namelist) {
        synchronized (lock) {
            prefs().edit().putString("targetingNamelist",
                    namelist == null ? "" : com.calldorado.data.TargetingNamelist.toJson(namelist).toString()).commit();
        }
    }

    /** Marks that the server's targeting changed and is not acted on yet. */
    public void setTargetingUpdated(Boolean updated) {
        synchronized (lock) {
            prefs().edit().putBoolean("targetingUpdated", updated).commit();
        }
    }
}
