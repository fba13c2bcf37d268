/*
 * Reads the namelist from server JSON into a list and writes it back in the same "packages" shape.
 * Each entry is converted by PackageVersion's own fromJson and toJson, so this class only walks
 * the array.
 */
package com.calldorado.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The server's "targeting-namelist": app packages (name and version) to look for. */
public class TargetingNamelist {
    public List<PackageVersion> packages = new ArrayList<>();

    public static TargetingNamelist fromJson(JSONObject json) {
        TargetingNamelist namelist = new TargetingNamelist();
        JSONArray array = json.optJSONArray("packages");
        // A missing or non-array "packages" key leaves the list empty; entries keep the server's
        // order.
        for (int i = 0; array != null && i < array.length(); i++) {
            namelist.packages.add(PackageVersion.fromJson(array.optJSONObject(i)));
        }
        return namelist;
    }

    public static JSONObject toJson(TargetingNamelist namelist) {
        JSONObject json = new JSONObject();
        JSONArray array = new JSONArray();
        for (PackageVersion packageVersion : namelist.packages) {
            array.put(PackageVersion.toJson(packageVersion));
        }
        // If put throws, the error is printed and the object is returned without a "packages" key.
        try {
            json.put("packages", array);
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
