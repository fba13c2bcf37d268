/*
 * Converts a package name and version to and from JSON under the keys "name" and "version".
 */
package com.calldorado.data;

import org.json.JSONException;
import org.json.JSONObject;

/** An app package name with its version. */
public class PackageVersion {
    public String name;
    public String version;

    public static PackageVersion fromJson(JSONObject json) {
        PackageVersion packageVersion = new PackageVersion();
        // An absent key leaves its field null, and toJson then drops that key, since put with null
        // removes it.
        packageVersion.name = json.optString("name", null);
        packageVersion.version = json.optString("version", null);
        return packageVersion;
    }

    public static JSONObject toJson(PackageVersion packageVersion) {
        JSONObject json = new JSONObject();
        try {
            json.put("name", packageVersion.name);
            json.put("version", packageVersion.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
