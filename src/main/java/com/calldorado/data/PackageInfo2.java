/*
 * Reads and writes the package list with its id and date. Each entry converts through
 * PackageEntry, and toJson turns a null info into an empty object.
 */
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The server's "package-info": the apps embedding the SDK on the device, with the list's id and date. */
public class PackageInfo2 {
    public String id;
    /**
     * Milliseconds since the epoch, as getDate passes it to Date; fromJson stores 0 when the key
     * is absent.
     */
    public long date;
    public List<PackageEntry> packages = new ArrayList<>();

    public Date getDate() {
        return new Date(date);
    }

    public List<PackageEntry> getPackages() {
        return packages;
    }

    /** The entry with that client id, or null. */
    public PackageEntry findByClid(String clid) {
        // Returns the first match in list order; a null clid never matches, since entries with a
        // null clid are skipped and equals(null) is false.
        for (PackageEntry entry : packages) {
            if (entry.clid != null && entry.clid.equals(clid)) {
                return entry;
            }
        }
        return null;
    }

    public static PackageInfo2 fromJson(JSONObject json) {
        PackageInfo2 info = new PackageInfo2();
        info.id = json.optString("id", null);
        info.date = json.optLong("date");
        JSONArray array = json.optJSONArray("packages");
        for (int i = 0; array != null && i < array.length(); i++) {
            info.packages.add(PackageEntry.fromJson(array.optJSONObject(i)));
        }
        return info;
    }

    public static JSONObject toJson(PackageInfo2 info) {
        JSONObject json = new JSONObject();
        if (info == null) {
            return json;
        }
        try {
            json.put("id", info.id);
            json.put("date", info.date);
            JSONArray array = new JSONArray();
            // A null packages list throws here; the catch keeps the id and date already put and
            // leaves out "packages".
            for (PackageEntry entry : info.packages) {
                array.put(PackageEntry.toJson(entry));
            }
            json.put("packages", array);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
