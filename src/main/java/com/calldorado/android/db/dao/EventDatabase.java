/*
 * Keeps one process-wide helper built on the application context. Its constructor opens the
 * writable database and hands that same handle to ReEngagementDao, so both tables share one
 * connection. The first open runs onCreate, which creates the events table and the re-engagement
 * table; at version 1, onUpgrade does nothing. insert() turns an EventModel into a row and writes
 * the new row id back into the model.
 */
package com.calldorado.android.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calldorado.android.CalldoradoLog;

/**
 * The SDK's event database: user events (calls, spam reports, reviews) and re-engagements.
 */
public class EventDatabase extends SQLiteOpenHelper {

    private static final String TAG = EventDatabase.class.getSimpleName();
    public static final String DATABASE_NAME = "calldorado_events.db";
    public static final String TABLE_EVENTS = "events";

    private static EventDatabase instance;

    public final SQLiteDatabase database;
    public final ReEngagementDao reEngagementDao;

    private EventDatabase(Context context) {
        super(context, DATABASE_NAME, null, 1);
        // Opened eagerly, so the first getInstance call does disk work and may create the schema.
        database = getWritableDatabase();
        reEngagementDao = new ReEngagementDao(database);
    }

    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the long-lived singleton from holding on to an
            // activity.
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, screen_type TEXT, "
                + "has_contact_info INTEGER, from_notification INTEGER, in_contacts INTEGER, event_type TEXT, "
                + "date TEXT, value TEXT, phone_number TEXT, rating INTEGER, extra TEXT)");
        db.execSQL("CREATE TABLE " + ReEngagementDao.TABLE_CLIENT + " (_id TEXT PRIMARY KEY, url TEXT, message TEXT, "
                + "image BLOB, image_id INTEGER, start_date INTEGER, end_date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores an event; returns its row id, or -1 when it failed. */
    public long insert(EventModel event) {
        ContentValues values = new ContentValues();
        // Enums are stored by name, so renaming a ScreenType or EventType constant changes what is
        // written; a null enum is stored as null.
        values.put("screen_type", event.screenType == null ? null : event.screenType.name());
        // Booleans are stored as 1 or 0 in the INTEGER columns.
        values.put("has_contact_info", event.hasContactInfo ? 1 : 0);
        values.put("from_notification", event.fromNotification ? 1 : 0);
        values.put("in_contacts", event.inContacts ? 1 : 0);
        values.put("event_type", event.eventType == null ? null : event.eventType.name());
        values.put("date", event.date);
        values.put("value", event.value);
        values.put("phone_number", event.phoneNumber);
        values.put("rating", event.rating);
        values.put("extra", event.extra);
        long id = database.insert(TABLE_EVENTS, null, values);
        // SQLiteDatabase.insert returns -1 on failure, so the model's id becomes -1 in that case
        // too.
        event.id = id;
        CalldoradoLog.debug(TAG, "insert " + event + " -> " + id);
        return id;
    }

    public long insertEvent(EventModel event) {
        return insert(event);
    }
}
