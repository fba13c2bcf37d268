/*
 * Keeps a per-phone-number record in the SQLite database "cdocalllogdb": a shown count and a time
 * stamp, one row per number because the number is the primary key. The methods here read and
 * update rows but never insert one, so resetShownCount only affects numbers already stored. Two
 * time checks compare millisecond stamps: isRecentCall checks a 30-minute window between two given
 * values, and shouldShowAgain checks a 24-hour gap since the stored stamp.
 */
package com.calldorado.android.ui.CardViews;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.utils.MiscUtils;

import com.calldorado.android.CalldoradoLog;

public final class CallLogDbHelper extends SQLiteOpenHelper {
    public static CallLogDbHelper instance;

    public CallLogDbHelper(Context context) {
        super(context, "cdocalllogdb", null, 1);
    }

    /**
     * Returns true when newDate is at most 30 whole minutes after currentDate. The minute count is
     * truncated, so a gap of 30 min 59 s (1,859,000 ms) gives 30 and counts as recent, while 31
     * minutes does not. A newDate earlier than currentDate gives a negative count and also returns
     * true.
     */
    public static boolean isRecentCall(long currentDate, long newDate) {
        boolean inRange;
        long diff;
        long min;

        diff = newDate - currentDate;
        CalldoradoLog.debug("CallLogDbHelper", "checkTime newdate  = " + newDate);
        CalldoradoLog.debug("CallLogDbHelper", "checkTime currentDate  = " + currentDate);
        CalldoradoLog.debug("CallLogDbHelper", "checkTime diff  = " + diff);
        min = diff / (60 * 1000);
        CalldoradoLog.debug("CallLogDbHelper", "checkTime min  = " + min);

        inRange = min <= 30;
        MiscUtils.logConcatBoolean(inRange, "inRange = ", "CallLogDbHelper");

        return inRange;
    }

    /**
     * Sets the stored stamp to currentTime and the count back to 1 for the row matching the
     * number, and returns true only if such a row existed. With no matching row nothing is written
     * and false is returned.
     */
    public final boolean resetShownCount(String number, long currentTime) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("time_stamp", currentTime);
        values.put("shown_count", 1);

        int row = db.update("tbl_call_log", values, "phonenumber = ?", new String[]{String.valueOf(number)});

        return row > 0 ? true : false;
    }

    /**
     * Returns the stored count for the number, or 0 when there is no row or reading it throws.
     */
    public final int getShownCount(String number) {
        int result = 0;

        String sql =
                "SELECT " + "shown_count" + " FROM " + "tbl_call_log" + " WHERE " + "phonenumber"
                        + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(number)});

        int index = cursor.getColumnIndex("shown_count");

        try {
            if (cursor.moveToFirst()) {
                result = cursor.getInt(index);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        return result;
    }

    /**
     * Returns true only when timeStamp is at least 24 whole hours after the stored stamp. For
     * example, stored 1,000,000 and timeStamp 87,400,000 give a diff of 86,400,000 ms, which is
     * exactly 24 hours. With no row the stored stamp is taken as 0, so any timeStamp 24 hours or
     * more past the epoch returns true, and a diff of zero or less returns false.
     */
    public final boolean shouldShowAgain(String number, long timeStamp) {
        Cursor cursor;
        long currentDate;
        long newDate;
        newDate = timeStamp;
        long diff;
        int minutes;
        boolean shouldshow = false;
        String sql = "SELECT time_stamp FROM tbl_call_log WHERE phonenumber = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        cursor = db.rawQuery(sql, new String[]{String.valueOf(number)});
        int index = 0;
        long i = 0;

        try {
            if (cursor != null) {
                index = cursor.getColumnIndex("time_stamp");

                if (cursor.moveToFirst()) {
                    currentDate = cursor.getLong(index);
                    i = currentDate;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            cursor.close();
        }

        currentDate = i;


        CalldoradoLog.debug("CallLogDbHelper", "STAMP newdate  = " + timeStamp);
        CalldoradoLog.debug("CallLogDbHelper", "STAMP currentDate  = " + currentDate);

        diff = newDate - currentDate;
        CalldoradoLog.debug("CallLogDbHelper", "Diff = " + diff);

        if (diff > 0) {
            minutes = (int) (diff / (60 * 1000));
            CalldoradoLog.debug("CallLogDbHelper", "minutes = " + minutes);

            int hours = (int) (diff / (60 * 60 * 1000));
            MiscUtils.logConcatInt(hours, "hours = ", "CallLogDbHelper");
            if (hours >= 24) {
                shouldshow = true;
            }
        }
        return shouldshow;
    }

    /**
     * True when the query finds at least one row; since the number is the primary key, the row
     * count is 0 or 1.
     */
    public final boolean numberExists(String number) {
        SQLiteDatabase db = this.getReadableDatabase();
        CalldoradoLog.debug("CallLogDbHelper", "Phonenumber = " + number);

        Cursor cursor = db.rawQuery(
                "SELECT * FROM " + "tbl_call_log" + " WHERE " + "phonenumber" + " = ?",
                new String[]{String.valueOf(number)});
        boolean exists = false;

        try {
            if (cursor != null) {
                CalldoradoLog.debug("CallLogDbHelper", "cursor count = " + cursor.getCount());

                if (cursor.getCount() > 0) {
                    exists = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        MiscUtils.logConcatBoolean(exists, "Number exists = ", "CallLogDbHelper");

        return exists;
    }

    @Override
    public final void onCreate(SQLiteDatabase sqLiteDatabase) {
        // shown_on_aftercall and call_log_name are neither read nor written by any method in this
        // class.
        String createTableStatement = "CREATE TABLE tbl_call_log (phonenumber TEXT PRIMARY KEY, shown_count INTEGER, time_stamp INTEGER, shown_on_aftercall INTEGER, call_log_name TEXT)";

        sqLiteDatabase.execSQL(createTableStatement);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

}
