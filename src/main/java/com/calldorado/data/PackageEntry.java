package com.calldorado.data;

import org.json.JSONObject;

/** One app embedding the SDK on the device, as the server lists it: id, client id, api id, last heartbeat. */
public class PackageEntry {
    public String id;
    public String clid;
    public String apid;
    public long timestamp;

    public static PackageEntry fromJson(JSONObject json) {
        PackageEntry entry = new PackageEntry();
        entry.id = json.optString("id", null);
        entry.clid = json.optString("clid", null);
        entry.apid = json.optString("apid", null);
        entry.timestamp = json.optLong("timestamp");
        return entry;
    }

    public static JSONObject toJson(PackageEntry entry) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", entry.id);
            json.put("clid", entry.clid);
            json.put("apid", entry.apid);
            json.put("timestamp", entry.timestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
