package com.calldorado.data;

import org.json.JSONObject;

/** One re-engagement message the server sends: name, link, text, image and the days it runs. */
public class ReEngagement {
    public String name;
    public String url;
    public String message;
    public String image;
    public String imageId;
    public String startDate;
    public String endDate;
    /** How the after-call card shows it (read from "type"); dynamic ones are counted apart. */
    public Type type;
    /** The built-in icon of the card when it has no image (read from "icon"), 0 for none. */
    public int iconNumber;

    public enum Type {
        STATIC, DYNAMIC_BANNER, DYNAMIC_TEXT
    }

    public static ReEngagement fromJson(JSONObject json) {
        ReEngagement reEngagement = new ReEngagement();
        reEngagement.name = json.optString("name", null);
        reEngagement.url = json.optString("url", null);
        reEngagement.message = json.optString("message", null);
        reEngagement.image = json.optString("image", null);
        reEngagement.imageId = json.optString("image_id", null);
        reEngagement.startDate = json.optString("start_date", null);
        reEngagement.endDate = json.optString("end_date", null);
        String type = json.optString("type", "STATIC");
        reEngagement.type = "DYNAMIC_BANNER".equalsIgnoreCase(type) ? Type.DYNAMIC_BANNER
                : "DYNAMIC_TEXT".equalsIgnoreCase(type) ? Type.DYNAMIC_TEXT : Type.STATIC;
        reEngagement.iconNumber = json.optInt("icon", 0);
        return reEngagement;
    }

    @Override
    public String toString() {
        return "ReEngagement{name=" + name + ", url=" + url + ", startDate=" + startDate + ", endDate=" + endDate + "}";
    }
}
