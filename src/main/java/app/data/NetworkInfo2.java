package app.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

import data.NetworkDebugItem;

/**
 * The stored list of network debug items. toString gives the form kept in prefs, fromString
 * reads it back (null or unreadable text gives an empty list).
 */
public final class NetworkInfo2 extends ArrayList<NetworkDebugItem> {

    public NetworkInfo2 fromString(String stored) {
        NetworkInfo2 list = new NetworkInfo2();
        if (stored == null) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(stored);
            for (int i = 0; i < array.length(); i++) {
                list.add(NetworkDebugItem.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            list.clear();
        }
        return list;
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            for (NetworkDebugItem item : this) {
                array.put(item.toJson());
            }
        } catch (JSONException e) {
            return "[]";
        }
        return array.toString();
    }
}
