/*
 * Parses the banner config's zone list into AdZone objects holding their profile waterfalls,
 * writes it back in the same shape, and looks zones up by name. Parsing is lenient: a missing
 * array gives an empty list, so a partly broken config still yields the zones it can read.
 */
package com.calldorado.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The ad zones of the server's banner config. Stored as a JSON array of
 * {"name": zone, "profiles": [profile, ...]} (see AdProfileModel.fromJson).
 */
public class AdZoneList extends ArrayList<AdZone> {

    public static AdZoneList fromJson(JSONArray array) {
        AdZoneList zones = new AdZoneList();
        if (array == null) {
            return zones;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject zoneJson = array.optJSONObject(i);
            // A zone or profile entry that is not a JSON object is dropped without error, and the
            // rest keep their order.
            if (zoneJson == null) {
                continue;
            }
            // A zone without "name" keeps a null name, which getZone never matches.
            AdZone zone = new AdZone(zoneJson.optString("name", null));
            JSONArray profiles = zoneJson.optJSONArray("profiles");
            if (profiles != null) {
                for (int j = 0; j < profiles.length(); j++) {
                    JSONObject profile = profiles.optJSONObject(j);
                    if (profile != null) {
                        zone.adProfileList.add(AdProfileModel.fromJson(profile));
                    }
                }
            }
            zones.add(zone);
        }
        return zones;
    }

    /** The server's "banner-priority" object carries the zones in "zones". */
    public static AdZoneList fromJson(JSONObject json) {
        // A missing "zones" key gives null here, and so an empty list.
        return fromJson(json.optJSONArray("zones"));
    }

    public static JSONArray toJson(Context context, AdZoneList zones) {
        JSONArray array = new JSONArray();
        for (AdZone zone : zones) {
            JSONObject zoneJson = new JSONObject();
            JSONArray profiles = new JSONArray();
            // Profiles are written in list order, so the waterfall order survives a write and a
            // read.
            for (AdProfileModel profile : zone.adProfileList) {
                profiles.put(profile.toJson());
            }
            try {
                zoneJson.put("name", zone.name);
                zoneJson.put("profiles", profiles);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            array.put(zoneJson);
        }
        return array;
    }

    /** The last zone of that name, or null. */
    public AdZone getZone(String name) {
        AdZone found = null;
        for (AdZone zone : this) {
            if (zone.name != null && zone.name.equals(name)) {
                // There is no break, so a later zone with the same name replaces an earlier match.
                found = zone;
            }
        }
        return found;
    }

    public boolean isInterstitialZone(String name) {
        // getZone only matches when name equals a non-null zone name, so name is non-null here.
        // For example, "aftercall_exit_interstitial" gives true only if such a zone exists.
        return getZone(name) != null && name.contains("interstitial");
    }
}
