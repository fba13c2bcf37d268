/*
 * Declares the Room database over UserEntity at schema version 2, with Converters for column types
 * and a 1-to-2 migration that runs one CREATE_TABLE statement. It also holds shared static
 * helpers.
 */
package com.ralnezo.calleridspeaker.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.data.ContactObserver;
import app.data.LazyViewModelFactory;

import converters.Converters;

import data.WriteLock;

import entity.UserEntity;

import executor.DatabaseExecutor;

/**
 * Room database of the app's stored user records.
 */
@Database(entities = {UserEntity.class}, version = 2, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class UserDatabase extends RoomDatabase {
    // Starts as null and is public and not final, so any caller can assign it.
    public static UserDatabase instance = null;

    public abstract ContactObserver userDao();

    public static final WriteLock writeLock = new WriteLock();
    public static final DatabaseExecutor executor = new DatabaseExecutor(
            1, 2,
            4
    );

    /** From the first version (only the old `users` table) to 2: adds customize_contacts. */
    public static final Migration migration = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Room runs this only when it opens a version-1 file, and only if the migration has
            // been passed to the database builder.
            database.execSQL(LazyViewModelFactory.CREATE_TABLE);
        }
    };

}
