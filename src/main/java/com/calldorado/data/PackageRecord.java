/*
 * Converts one priority entry to and from JSON, where the fields go under the keys "package" and
 * "prio" rather than under their own names.
 */
package com.calldorado.data;

import org.json.JSONObject;

/** One app of the screen priority list: its package and its priority. */
public class PackageRecord {
    public String packageName;
    public int priority;

    public static PackageRecord fromJson(JSONObject json) {
        PackageRecord record = new PackageRecord();
        record.packageName = json.optString("package", null);
        // An absent or non-numeric "prio" reads as 0.
        record.priority = json.optInt("prio");
        return record;
    }

    public static JSONObject toJson(PackageRecord record) {
        JSONObject json = new JSONObject();
        try {
            json.put("package", record.packageName);
            json.put("prio", record.priority);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
