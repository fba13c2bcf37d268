/*
 * Reads and writes the priority list with its id and date. Each package converts through
 * PackageRecord, and toJson turns a null argument into an empty object.
 */
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The server's "screen-priority": which of the apps embedding the SDK on the device shows its
 * screens (first package first), with the id and date of the list.
 */
public class ScreenPriority {
    public String id;
    /**
     * Milliseconds since the epoch, given to Date by getDate; an absent key reads as 0.
     */
    public long date;
    public List<PackageRecord> packages = new ArrayList<>();

    public Date getDate() {
        return new Date(date);
    }

    public static ScreenPriority fromJson(JSONObject json) {
        ScreenPriority screenPriority = new ScreenPriority();
        screenPriority.id = json.optString("id", null);
        screenPriority.date = json.optLong("date");
        JSONArray array = json.optJSONArray("packages");
        // Entries keep the array's order, so the top-priority package stays first.
        for (int i = 0; array != null && i < array.length(); i++) {
            screenPriority.packages.add(PackageRecord.fromJson(array.optJSONObject(i)));
        }
        return screenPriority;
    }

    public static JSONObject toJson(ScreenPriority screenPriority) {
        JSONObject json = new JSONObject();
        if (screenPriority == null) {
            return json;
        }
        try {
            json.put("id", screenPriority.id);
            json.put("date", screenPriority.date);
            JSONArray array = new JSONArray();
            // A null packages list throws here; the catch leaves the object with id and date but
            // no "packages".
            for (PackageRecord record : screenPriority.packages) {
                array.put(PackageRecord.toJson(record));
            }
            json.put("packages", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
