/*
 * Converts a list of module/config string pairs to and from a JSON object that holds them under
 * the "dynamic-configs" array. fromJson never throws for JSON errors and keeps whatever it could
 * read, while toJson returns null only for a null config, so a list written by toJson can be read
 * back by fromJson.
 */
package com.calldorado.android.inapp.cdo.communication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HostAppDataConfig implements Serializable {
    /**
     * Kept in insertion order, which is the array order in both directions; fromJson never adds
     * null entries, but toJson writes any null entry as a JSON null.
     */
    public ArrayList<HostAppData> dataList = new ArrayList<>();

    public static HostAppDataConfig fromJson(JSONObject jSONObject) {
        HostAppDataConfig hostAppDataConfig = new HostAppDataConfig();
        try {
            // If the key is absent or is not an array, the outer catch returns an empty config
            // instead of failing.
            JSONArray jSONArray = jSONObject.getJSONArray("dynamic-configs");
            for (int i = 0; i < jSONArray.length(); i++) {
                // A non-object element throws here and ends the loop, so entries parsed before it
                // are kept and later ones are dropped.
                JSONObject dataJson = jSONArray.getJSONObject(i);
                HostAppData hostAppData = new HostAppData();
                // missing keys leave the field unset
                try {
                    hostAppData.module = dataJson.getString("module");
                } catch (JSONException ignored) {
                }
                try {
                    hostAppData.config = dataJson.getString("config");
                } catch (JSONException ignored) {
                }
                hostAppDataConfig.dataList.add(hostAppData);
            }
        } catch (JSONException ignored) {
        }
        return hostAppDataConfig;
    }

    public static JSONObject toJson(HostAppDataConfig hostAppDataConfig) {
        JSONObject jSONObject = new JSONObject();
        // A null config yields null, not an empty object; the JSONObject made above is discarded.
        if (hostAppDataConfig == null) {
            return null;
        }
        try {
            JSONArray jSONArray = new JSONArray();
            Iterator<HostAppData> it = hostAppDataConfig.dataList.iterator();
            while (it.hasNext()) {
                HostAppData data = it.next();
                JSONObject hostAppData;
                if (data == null) {
                    hostAppData = null;
                } else {
                    hostAppData = new JSONObject();
                    try {
                        // On Android's org.json a null value removes the key, so an unset module
                        // or config is written as an absent key, which fromJson reads back as
                        // unset.
                        hostAppData.put("module", data.module);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        hostAppData.put("config", data.config);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // A null element is put as-is so positions in the array match positions in the
                // list.
                jSONArray.put(hostAppData);
            }
            jSONObject.put("dynamic-configs", jSONArray);
        } catch (JSONException ignored) {
        }
        return jSONObject;
    }
}
