/*
 * Opens the block database at version 1 with the application context. The constructor opens it
 * writable right away, so the first construction runs onCreate; onUpgrade does nothing.
 */
package com.calldorado.android.blocking;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the SDK's block database, which holds tbl_block.
 */
public class DatabaseHandlerBase extends SQLiteOpenHelper {

    public SQLiteDatabase database;

    public DatabaseHandlerBase(Context context) {
        super(context.getApplicationContext(), "calldorado_block.db", null, 1);
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS tbl_block (block_prefix TEXT, block_phoneno TEXT, block_type INTEGER, contact_name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
