package com.calldorado.android.ui.views.reengagement;

import java.util.Date;

/**
 * A re-engagement shown in the after-call screen: a host app's name, link, message, image and the
 * dates it is shown between.
 */
public class ReEngagementEntry {

    public static class Builder {
        public String name;
        public String url;
        public String message;
        public byte[] image;
        public int imageId;
        /** Start and end date; null when the entry has no dates. */
        public Date[] dates = new Date[2];

        public Builder(String name) {
            this.name = name;
        }
    }
}
