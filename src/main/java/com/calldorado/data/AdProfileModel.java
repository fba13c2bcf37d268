package com.calldorado.data;

import android.content.Context;

import com.calldorado.android.ad.AdResultSet;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One ad source of a zone's waterfall: the provider ("dfp", "facebook"), its ad unit id and size,
 * and how long a loaded ad stays usable. fillResult records the outcome of the last request.
 */
public class AdProfileModel implements Serializable {

    public String provider;
    public String adKey;
    public String fallbackKey;
    public String adSize;
    public String adType;
    public String clickZone;
    public boolean adUnitIdValid;
    public boolean fallbackIdValid;
    /** False forces a no-fill without a request (set from the debug screens). */
    public boolean fillEnabled = true;
    public String fillResult;
    /** How long a loaded ad stays usable, in ms. */
    public long adTimeout = 3600000L;
    /** Delay of the repeating load (ad loading mode 4), in ms. */
    public long timerDelay = 600000L;

    public AdProfileModel() {
    }

    public AdProfileModel(String provider) {
        this.provider = provider;
    }

    public long getAdTimeout(Context context, AdResultSet.LoadReason loadReason) {
        return adTimeout;
    }

    public long getTimerDelay(Context context, AdResultSet.LoadReason loadReason) {
        return timerDelay;
    }

    /**
     * Reads {"provider", "adunit", "fallback", "size", "type", "click-zone", "timeout",
     * "timer-delay"}; an ad unit id is valid when it is not empty.
     */
    public static AdProfileModel fromJson(JSONObject json) {
        AdProfileModel profile = new AdProfileModel(json.optString("provider", null));
        profile.adKey = json.optString("adunit", null);
        profile.fallbackKey = json.optString("fallback", null);
        profile.adSize = json.optString("size", null);
        profile.adType = json.optString("type", null);
        profile.clickZone = json.optString("click-zone", null);
        profile.adTimeout = json.optLong("timeout", profile.adTimeout);
        profile.timerDelay = json.optLong("timer-delay", profile.timerDelay);
        profile.adUnitIdValid = profile.adKey != null && !profile.adKey.isEmpty();
        profile.fallbackIdValid = profile.fallbackKey != null && !profile.fallbackKey.isEmpty();
        return profile;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("provider", provider);
            json.put("adunit", adKey);
            json.put("fallback", fallbackKey);
            json.put("size", adSize);
            json.put("type", adType);
            json.put("click-zone", clickZone);
            json.put("timeout", adTimeout);
            json.put("timer-delay", timerDelay);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "AdProfileModel{provider=" + provider + ", adKey=" + adKey + ", adSize=" + adSize
                + ", fillEnabled=" + fillEnabled + ", fillResult=" + fillResult + '}';
    }

    // Debug screen (AdFragment): the profile's last request as shown there.

    /** Matches a profile with the one a debug broadcast names. */
    public String id;
    /** Size of the loaded ad; width -1 is a dynamic height ad, 0 unknown. */
    public int width;
    public int height;
    /** When the last request started and ended (ms), 0 while unknown. */
    public long startTime;
    public long endTime;

    /** fillResult, or NOT_REQUESTED before the first request. */
    public String getStatus() {
        return fillResult != null ? fillResult : String.valueOf(com.calldorado.android.ad.AdStatus.NOT_REQUESTED);
    }

    public String getStartTime() {
        return startTime != 0 ? new java.text.SimpleDateFormat("HH:mm:ss:SSS", java.util.Locale.getDefault()).format(startTime) : "-";
    }

    public String getEndTime() {
        return endTime != 0 ? new java.text.SimpleDateFormat("HH:mm:ss:SSS", java.util.Locale.getDefault()).format(endTime) : "-";
    }

    /** Request time in ms, "-" until both ends are known. */
    public String getDuration() {
        return startTime != 0 && endTime != 0 ? String.valueOf(endTime - startTime) : "-";
    }
}
