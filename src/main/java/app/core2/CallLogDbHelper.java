/*
 * Keeps one SQLite row per phone number, holding a shown count, a time stamp, a shown-on-aftercall
 * time and a name. Callers share one helper through getInstance, add a row with insertCallLog,
 * then read or overwrite single columns keyed by the number. Two checks compare a caller-supplied
 * time with stored values: isStampOlderThanDay uses time_stamp with a 24-hour threshold, and
 * shouldShowAfterCall uses shown_on_aftercall with a 30-minute threshold. Reads of a missing row
 * return 0, an empty string or false, except isStampOlderThanDay, which then measures from 0.
 */
package app.core2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.appcompat.widget.k1_2;

public class CallLogDbHelper extends SQLiteOpenHelper {
    /**
     * Created by the first getInstance call using the context passed then; contexts passed on
     * later calls are ignored.
     */
    private static CallLogDbHelper dbInstance = null;

    public CallLogDbHelper(Context context) {
        // Schema version 1 is what SQLiteOpenHelper compares against the stored version to decide
        // whether onUpgrade runs.
        super(context, "cdocalllogdb", null, 1);
    }

    /**
     * Synchronized so two threads calling at once on first use cannot each build their own
     * instance.
     */
    public static synchronized CallLogDbHelper getInstance(Context context) {
        if (dbInstance == null) {
            dbInstance = new CallLogDbHelper(context);
        }
        return dbInstance;
    }

    /**
     * Returns shown_count for the number, or 0 when no row matches or reading fails; the finally
     * block closes the cursor even on the return path.
     */
    public int getShownCount(String phoneNumber) {
        // String.valueOf turns a null number into the text "null", so the bound argument is never
        // null and a null number only matches a row stored under "null".
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT shown_count FROM tbl_call_log WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        int columnIndex = rawQuery.getColumnIndex("shown_count");
        int shownCount = 0;
        try {
            try {
                if (rawQuery.moveToFirst()) {
                    shownCount = rawQuery.getInt(columnIndex);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return shownCount;
        } finally {
            rawQuery.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // phonenumber is the primary key, so a second insert for the same number fails instead of
        // replacing the row.
        db.execSQL("CREATE TABLE tbl_call_log (phonenumber TEXT PRIMARY KEY, shown_count INTEGER, time_stamp INTEGER, shown_on_aftercall INTEGER, call_log_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns call_log_name for the number, or "" when no row matches or reading fails.
     */
    public String getCallLogName(String phoneNumber) {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT call_log_name FROM tbl_call_log WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        String name = "";
        if (rawQuery != null) {
            try {
                try {
                    int columnIndex = rawQuery.getColumnIndex("call_log_name");
                    if (rawQuery.moveToFirst()) {
                        name = rawQuery.getString(columnIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                rawQuery.close();
            }
        }
        return name;
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails, for instance when the number
     * already has a row.
     */
    public long insertCallLog(String phoneNumber, int shownCount, long timeStamp, long shownOnAfterCall, String callLogName) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("phonenumber", phoneNumber);
        contentValues.put("shown_count", Integer.valueOf(shownCount));
        contentValues.put("time_stamp", Long.valueOf(timeStamp));
        contentValues.put("shown_on_aftercall", Long.valueOf(shownOnAfterCall));
        contentValues.put("call_log_name", callLogName);
        return writableDatabase.insert("tbl_call_log", null, contentValues);
    }

    /**
     * Changes only shown_on_aftercall; true means at least one row was updated, so false means the
     * number has no row.
     */
    public boolean updateShownOnAfterCall(String phoneNumber, long shownOnAfterCall) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("shown_on_aftercall", Long.valueOf(shownOnAfterCall));
        return writableDatabase.update("tbl_call_log", contentValues, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)}) > 0;
    }

    /**
     * Answers whether at least 24 whole hours separate the stored time_stamp from newDate, both in
     * milliseconds given the 3600000 divisor. Example: stored 1,000,000 and newDate 87,400,000
     * give diff 86,400,000, which is 24 hours, so true; a diff of 86,399,999 gives 23 and false.
     * With no row, currentDate stays 0, so any positive newDate is measured from 0.
     */
    public boolean isStampOlderThanDay(String phoneNumber, long newDate) {
        Cursor rawQuery = getWritableDatabase().rawQuery("SELECT time_stamp FROM tbl_call_log WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        long currentDate = 0;
        if (rawQuery != null) {
            try {
                try {
                    int columnIndex = rawQuery.getColumnIndex("time_stamp");
                    if (rawQuery.moveToFirst()) {
                        currentDate = rawQuery.getLong(columnIndex);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                rawQuery.close();
            }
        }
        AppLog.d("CallLogDbHelper", "STAMP newdate  = " + newDate);
        AppLog.d("CallLogDbHelper", "STAMP currentDate  = " + currentDate);
        long diff = newDate - currentDate;
        AppLog.d("CallLogDbHelper", "Diff = " + diff);
        // A stored stamp equal to or later than newDate is never treated as older.
        if (diff <= 0) {
            return false;
        }
        AppLog.d("CallLogDbHelper", "minutes = " + (diff / 60000));
        // Integer division drops partial hours, so 23.9 hours counts as 23.
        int hours = (int) (diff / 3600000);
        k1_2.n(hours, "hours = ", "CallLogDbHelper");
        return hours >= 24;
    }

    /**
     * True when the query returns at least one row for the number; a failure while reading the
     * count leaves it false.
     */
    public boolean hasCallLog(String phoneNumber) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        boolean exists = false;
        AppLog.d("CallLogDbHelper", "Phonenumber = " + phoneNumber);
        Cursor rawQuery = readableDatabase.rawQuery("SELECT * FROM tbl_call_log WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        if (rawQuery != null) {
            try {
                try {
                    AppLog.d("CallLogDbHelper", "cursor count = " + rawQuery.getCount());
                    if (rawQuery.getCount() >= 1) {
                        exists = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                rawQuery.close();
            }
        }
        k1_2.t("Number exists = ", "CallLogDbHelper", exists);
        return exists;
    }

    /**
     * Writes the given value as-is rather than adding to the stored count, so a caller that counts
     * must read getShownCount first and pass the new total.
     */
    public boolean updateShownCount(String phoneNumber, int shownCount) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        StringBuilder sb = new StringBuilder();
        sb.append("Time shown = ");
        sb.append(shownCount);
        AppLog.d("CallLogDbHelper", sb.toString());
        contentValues.put("shown_count", Integer.valueOf(shownCount));
        return writableDatabase.update("tbl_call_log", contentValues, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)}) > 0;
    }

    public boolean updateCallLogName(String phoneNumber, String name) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        k1_2.s("Name = ", name, "CallLogDbHelper");
        contentValues.put("call_log_name", name);
        return writableDatabase.update("tbl_call_log", contentValues, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)}) > 0;
    }

    /**
     * Both columns change in a single update call, so either both are written or neither is.
     */
    public boolean updateTimeStampAndCount(String phoneNumber, long timeStamp, int shownCount) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("time_stamp", Long.valueOf(timeStamp));
        contentValues.put("shown_count", Integer.valueOf(shownCount));
        return writableDatabase.update("tbl_call_log", contentValues, "phonenumber = ?", new String[]{String.valueOf(phoneNumber)}) > 0;
    }

    /**
     * True only when a row exists and its shown_on_aftercall lies no more than 30 whole minutes
     * before newDate; no row or a read error gives false.
     */
    public boolean shouldShowAfterCall(String phoneNumber, long newDate) {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT shown_on_aftercall FROM tbl_call_log WHERE phonenumber = ?", new String[]{String.valueOf(phoneNumber)});
        boolean inRange = false;
        if (rawQuery != null) {
            try {
                try {
                    int columnIndex = rawQuery.getColumnIndex("shown_on_aftercall");
                    if (rawQuery.moveToFirst()) {
                        inRange = isWithinThirtyMinutes(rawQuery.getLong(columnIndex), newDate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                rawQuery.close();
            }
        }
        return inRange;
    }

    /**
     * Minutes are truncated: a diff of 1,859,999 ms is 30 minutes and counts as in range, while
     * 1,860,000 is 31 and does not. A stored time later than newDate makes diff negative, minutes
     * at most 0, and the result true.
     */
    private boolean isWithinThirtyMinutes(long currentDate, long newDate) {
        long diff = newDate - currentDate;
        AppLog.d("CallLogDbHelper", "checkTime newdate  = " + newDate);
        AppLog.d("CallLogDbHelper", "checkTime currentDate  = " + currentDate);
        AppLog.d("CallLogDbHelper", "checkTime diff  = " + diff);
        long minutes = (long) (diff / 60000);
        AppLog.d("CallLogDbHelper", "checkTime min  = " + minutes);
        boolean inRange = minutes <= 30;
        k1_2.t("inRange = ", "CallLogDbHelper", inRange);
        return inRange;
    }
}
