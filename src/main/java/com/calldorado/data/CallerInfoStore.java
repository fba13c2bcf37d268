/*
 * Keeps a map of marked numbers, loaded lazily from a JSON string in preferences on first read and
 * replaced wholesale on save. Both paths lock this instance, so a load cannot interleave with a
 * save.
 */
package com.calldorado.data;

import android.content.Context;

import com.calldorado.android.ClientConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Numbers the user marked from the after-call screen (number to the caller's name or the time it
 * was marked), stored as JSON under "callLogAndContactNumberMap".
 */
public class CallerInfoStore {

    public static final String KEY = "callLogAndContactNumberMap";

    public final Context context;
    public final ClientConfig config;
    private HashMap<String, String> map;

    public CallerInfoStore(Context context, ClientConfig config) {
        this.context = context;
        this.config = config;
    }

    public synchronized HashMap<String, String> getCallLogAndContactNumberMap() {
        // The parsed map is cached, and later reads return this same object, so changes made to it
        // are not stored until save is called.
        if (map == null) {
            map = new HashMap<>();
            try {
                JSONObject json = new JSONObject(config.preferences.getString(KEY, "{}"));
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, json.getString(key));
                }
            } catch (JSONException e) {
                // Malformed stored JSON is logged and leaves an empty or partly filled map rather
                // than throwing.
                e.printStackTrace();
            }
        }
        return map;
    }

    public HashMap<String, String> getEntries() {
        return getCallLogAndContactNumberMap();
    }

    public synchronized void saveCallLogAndContactNumberMap(Map<String, String> entries) {
        // The argument is copied, so later edits to the caller's map do not reach the cache.
        map = new HashMap<>(entries);
        config.savePreference(KEY, new JSONObject(entries).toString());
    }

    public void save(Map<String, String> entries) {
        saveCallLogAndContactNumberMap(entries);
    }
}
