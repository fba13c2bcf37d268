/*
 * A plain holder passed to ReEngagementDao.insert. There the name becomes the row's _id, and the
 * dates are stored as epoch milliseconds, with a null date stored as 0.
 */
package com.calldorado.android.db.dao;

import java.util.Date;

/**
 * A re-engagement entry a host app sent (name, link, message, image, dates it is shown between).
 */
public class ReEngagementClient {

    /**
     * This is the row key: a second entry with the same name replaces the first.
     */
    public String name;
    public String url;
    public String message;
    public byte[] image;
    public int imageId;
    public Date startDate;
    public Date endDate;

    public ReEngagementClient(String name, String url, String message, byte[] image, int imageId,
                              Date startDate, Date endDate) {
        this.name = name;
        this.url = url;
        this.message = message;
        this.image = image;
        this.imageId = imageId;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // The image bytes are left out of the text.
        return "ReEngagementClient{name=" + name + ", url=" + url + ", message=" + message + ", imageId=" + imageId
                + ", startDate=" + startDate + ", endDate=" + endDate + "}";
    }
}
