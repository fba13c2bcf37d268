/*
 * An immutable record of one network callback event, with a JSON round trip for the debug list.
 * toJson writes all five fields under their own names, and fromJson reads them back with defaults
 * for missing keys.
 */
package data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One network callback event shown in the debug network list: which callback fired, the network
 * info and any additional info, and when.
 */
public final class NetworkDebugItem {
    private final String id;
    private final String callback;
    private final String networkInfo;
    private final String additionalInfo;
    private final long timestamp;

    public NetworkDebugItem(String id, String callback, String networkInfo, String additionalInfo, long timestamp) {
        this.id = id;
        this.callback = callback;
        this.networkInfo = networkInfo;
        this.additionalInfo = additionalInfo;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public String getCallback() {
        return callback;
    }

    public String getNetworkInfo() {
        return networkInfo;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        // In org.json, putting a null value removes the key, so a null field is simply absent from
        // the output.
        json.put("id", id);
        json.put("callback", callback);
        json.put("networkInfo", networkInfo);
        json.put("additionalInfo", additionalInfo);
        json.put("timestamp", timestamp);
        return json;
    }

    public static NetworkDebugItem fromJson(JSONObject json) {
        // id and callback default to null when missing. networkInfo and additionalInfo are checked
        // with has() because optString without a fallback would return an empty string. timestamp
        // defaults to 0.
        return new NetworkDebugItem(json.optString("id", null), json.optString("callback", null),
                json.has("networkInfo") ? json.optString("networkInfo") : null,
                json.has("additionalInfo") ? json.optString("additionalInfo") : null,
                json.optLong("timestamp"));
    }
}
