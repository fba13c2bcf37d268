/*
 * Reads and writes the re-engagement table through the event database's open handle, which this
 * class neither opens nor closes.
 */
package com.calldorado.android.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The re-engagement tables of the event database.
 */
public class ReEngagementDao {

    public static final String TABLE_CLIENT = "re_engagement_client";

    public final SQLiteDatabase db;

    public ReEngagementDao(SQLiteDatabase db) {
        this.db = db;
    }

    /** Stores a host app's re-engagement under its name (the row id). */
    public long insert(ReEngagementClient client) {
        ContentValues values = new ContentValues();
        values.put("_id", client.name);
        values.put("url", client.url);
        values.put("message", client.message);
        values.put("image", client.image);
        values.put("image_id", client.imageId);
        // A missing date is stored as 0 rather than left null.
        values.put("start_date", client.startDate == null ? 0L : client.startDate.getTime());
        values.put("end_date", client.endDate == null ? 0L : client.endDate.getTime());
        // CONFLICT_REPLACE makes a second insert with the same name overwrite that row instead of
        // failing. The return value is the row id, or -1 on failure.
        return db.insertWithOnConflict(TABLE_CLIENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored re-engagement names, comma separated ("0" when none). */
    public String getListId() {
        StringBuilder ids = new StringBuilder();
        Cursor cursor = db.query(TABLE_CLIENT, new String[]{"_id"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        // The query asks for no order, so names come in whatever order SQLite returns them. With
        // rows a and b the result is "a,b"; with no rows it is "0".
        return ids.length() == 0 ? "0" : ids.toString();
    }
}
