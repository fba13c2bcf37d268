/*
 * Creates the SQLite database that stores per-contact announce and flash settings in a single
 * users table keyed by phone number. The schema is version 1, and an upgrade drops the table and
 * recreates it empty, so any stored rows are lost.
 */
package app.calldorado.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    public static final String TAG = DatabaseHelper.class.getSimpleName();

    public DatabaseHelper(Context context) {
        super(context, "user_details", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // contact_number is the primary key, so a second row for the same number fails as a
        // conflict. contact_name must not be null.
        final String CREATE_USERS_TABLE = "CREATE TABLE users(contact_name TEXT NOT NULL,contact_number TEXT PRIMARY KEY NOT NULL,turn_off_all INTEGER,switch_custom_name INTEGER,custom_name TEXT,call_announce INTEGER,sms_announce INTEGER,call_flash INTEGER,sms_flash INTEGER)";
        try {
            sqLiteDatabase.execSQL(CREATE_USERS_TABLE);
        } catch (SQLException e) {
            final String msg = "Unable to create table " + e;
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {
            // The table is dropped first because the CREATE TABLE in onCreate has no IF NOT EXISTS
            // and would fail on an existing table.
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS users");
            onCreate(sqLiteDatabase);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
