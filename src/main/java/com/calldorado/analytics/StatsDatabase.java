package com.calldorado.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calldorado.android.CalldoradoLog;

/**
 * The stored usage events waiting to be sent to the stats server (status 0 new, 1 sent, 2 failed),
 * and the times of the last daily/monthly (in)active-user events.
 */
public class StatsDatabase extends SQLiteOpenHelper {

    public static final String TAG = StatsDatabase.class.getSimpleName();
    private static final String TABLE = "stat_events";
    private static StatsDatabase instance;

    /** Events per name, for the debug console. */
    public final String countEventsQuery = "SELECT event, COUNT(*) FROM " + TABLE + " GROUP BY event";

    private StatsDatabase(Context context) {
        super(context, "calldorado_stats.db", null, 1);
    }

    public static synchronized StatsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new StatsDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT NOT NULL, "
                + "timestamp INTEGER, ad_unit_id TEXT, version TEXT, status INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the event; returns its row id, or -1 when it could not be stored. */
    public synchronized long insertEvent(StatEvent statEvent) {
        try {
            ContentValues values = new ContentValues();
            values.put("event", statEvent.event);
            values.put("timestamp", statEvent.timestamp);
            values.put("ad_unit_id", statEvent.adUnitId);
            values.put("version", statEvent.version);
            statEvent.id = getWritableDatabase().insert(TABLE, null, values);
            return statEvent.id;
        } catch (Exception e) {
            CalldoradoLog.error(TAG, "insertEvent failed: " + e);
            return -1;
        }
    }

    public long insert(StatEvent statEvent) {
        return insertEvent(statEvent);
    }

    /**
     * The oldest events not yet sent, at most rowLimit of them (no limit when 0 or less) and no more
     * than maxBytes of event text.
     */
    public synchronized EventBatch getBatch(long maxBytes, int rowLimit) {
        EventBatch batch = new EventBatch();
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"_id", "event", "timestamp", "ad_unit_id", "version"},
                "status != ?", new String[]{"1"}, null, null, "_id", rowLimit > 0 ? String.valueOf(rowLimit) : null);
        try {
            long bytes = 0;
            while (cursor.moveToNext()) {
                StatEvent statEvent = new StatEvent(cursor.getString(1), cursor.getLong(2), cursor.getString(3), cursor.getString(4));
                statEvent.id = cursor.getLong(0);
                bytes += statEvent.toJson().toString().length();
                if (bytes > maxBytes && !batch.isEmpty()) {
                    break;
                }
                batch.events.add(statEvent);
            }
        } finally {
            cursor.close();
        }
        return batch;
    }

    public EventBatch buildBatch(long maxBytes, int rowLimit) {
        return getBatch(maxBytes, rowLimit);
    }

    /** Records the outcome of sending the batch on its events. */
    public synchronized void setStatus(EventBatch batch) {
        ContentValues values = new ContentValues();
        values.put("status", batch.status == EventBatch.Status.STATUS_SUCCESS ? 1 : 2);
        SQLiteDatabase db = getWritableDatabase();
        for (StatEvent statEvent : batch.events) {
            db.update(TABLE, values, "_id = ?", new String[]{String.valueOf(statEvent.id)});
        }
    }

    /** Removes the events that were sent. */
    public synchronized int deleteSent() {
        return getWritableDatabase().delete(TABLE, "status = ?", new String[]{"1"});
    }

    /** Slots: 0 daily active, 1 monthly active, 2 daily inactive, 3 monthly inactive. */
    public long getLastStatTime(Context context, int slot) {
        return context.getSharedPreferences("calldorado.stats", Context.MODE_PRIVATE).getLong("lastStatTime" + slot, 0L);
    }

    public void setLastStatTime(Context context, int slot, long time) {
        context.getSharedPreferences("calldorado.stats", Context.MODE_PRIVATE).edit().putLong("lastStatTime" + slot, time).apply();
    }
}
