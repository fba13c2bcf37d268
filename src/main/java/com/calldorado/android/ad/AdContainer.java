/*
 * Keeps the ad zone list and the bpid string in memory, backed by the "calldorado.banners"
 * preferences. Each value is read from preferences lazily on its first get and written through on
 * each set. Each value has its own lock, so zone calls and bpid calls never wait on each other.
 */
package com.calldorado.android.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.AdZoneList;

import java.util.AbstractCollection;

import org.json.JSONArray;
import org.json.JSONException;

public class AdContainer {
    public Context context = null;
    /**
     * Null means not yet loaded; getBpid then fills it from preferences.
     */
    public String bpid = null;
    public final Object bpidLock = new Object();
    public final Object adZonesLock = new Object();
    /**
     * Null means the list must be parsed from the stored "adZones" JSON on the next getAdZones.
     */
    public AdZoneList adZones = null;

    public AdContainer(Context context) {
        this.context = context;
    }

    public final AdZoneList getAdZones() {
        synchronized (adZonesLock) {
            // Load the zonelist from sharedpreferences, if it is not set yet
            if (adZones == null) {
                final SharedPreferences sp = context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE);
                try {
                    final String zones = sp.getString("adZones", null);
                    if (zones != null) {
                        adZones = AdZoneList.fromJson(new JSONArray(zones));
                    }
                } catch (final JSONException e) {
                    // Malformed JSON leaves the cache null, so every later call re-reads and
                    // re-parses the stored text and returns null again until new data is stored.
                    e.printStackTrace();
                    adZones = null;
                }
            }

            if (adZones == null) {
                CalldoradoLog.warn("AdContainer", "Zonelist is null");
            }
            return adZones;
        }
    }

    public final void setAdZones(AdZoneList zones) {
        synchronized (adZonesLock) {
            AbstractCollection oldZones = adZones;
            // The old list is emptied in place, so a caller still holding it sees it empty;
            // passing the same object again skips the clear.
            if (oldZones != null && oldZones != zones) {
                oldZones.clear();
            }

            this.adZones = zones;

            final SharedPreferences sp = context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();

            // zones must not be null, since size() and toJson are both called on it.
            CalldoradoLog.debug("AdContainer", "Ad zone list size = " + zones.size());
            // Concatenating "" turns a null JSON result into the text "null".
            editor.putString("adZones", AdZoneList.toJson(context, zones) + "");

            // apply writes asynchronously, unlike setBpid, which uses a blocking commit.
            editor.apply();
        }
    }

    public final void setBpid(String bpid) {
        synchronized (bpidLock) {
            this.bpid = bpid;
            final SharedPreferences sp = context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = sp.edit();
            if (bpid != null) {
                editor.putString("bpid", bpid);
            } else {
                // After a null set the field is null, so the next getBpid reads "" back from
                // preferences and caches it.
                editor.putString("bpid", "");
            }
            editor.commit();
        }
    }

    public final Context getContext() {
        return context;
    }

    /** The stored bpid, read from preferences while none is cached ("" when never set). */
    public final String getBpid() {
        synchronized (bpidLock) {
            if (bpid == null) {
                bpid = context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).getString("bpid", "");
            }
            return bpid;
        }
    }

    /** Replaces the stored zone data (JSON text; "" clears it) and drops the cached list. */
    public final void setAdZoneData(String data) {
        synchronized (adZonesLock) {
            // Dropping the cache makes the next getAdZones parse the newly stored text.
            adZones = null;
            context.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).edit().putString("adZones", data).apply();
        }
    }
}
