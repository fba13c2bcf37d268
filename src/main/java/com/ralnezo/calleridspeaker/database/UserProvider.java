/*
 * Serves a single users table from DatabaseHelper through the ContentProvider interface. Each
 * operation matches the URI against the static UriMatcher, runs the matching SQLite call on the
 * users table and, when rows changed, notifies observers of the exact URI it was given; query
 * instead registers that URI on the cursor it returns. update routes both of its URI kinds through
 * updateRows, while insert and delete write and notify inline. onCreate must run before any
 * operation, since it sets the helper and context that every other method uses.
 */
package com.ralnezo.calleridspeaker.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.calldorado.database.DatabaseHelper;

/**
 * ContentProvider for the "users" table under authority com.ralnezo.calleridspeaker. Code
 * 100 addresses the whole table and 101 addresses "users/<anything>".
 */
public class UserProvider extends ContentProvider {
    public static final String TAG = UserProvider.class.getSimpleName();
    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    /**
     * Both fields are set in onCreate, and every other method uses them without a null check.
     */
    public DatabaseHelper dbHelper;
    public Context context;

    // 100: the whole users table, 101: a single user matched by contact number
    static {
        uriMatcher.addURI("com.ralnezo.calleridspeaker", "users", 100);
        uriMatcher.addURI("com.ralnezo.calleridspeaker", "users/*", 101);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        context = getContext();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = dbHelper.getReadableDatabase();

        int match = uriMatcher.match(uri);
        Cursor cursor;
        switch (match) {
            case 100:
                cursor = database.query("users", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            case 101:
                // The caller's selection is replaced and the URI's path segment is not read, so
                // the contact number must arrive as the single entry of selectionArgs.
                selection = "contact_number=?";
                cursor = database.query("users", projection, selection, selectionArgs, null, null, sortOrder);
                break;

            default:
                throw new IllegalArgumentException("Can't query unknown Uri" + uri);
        }
        // Ties the cursor to uri, so a later notifyChange on that URI from insert, delete or
        // update reaches whoever holds the cursor.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Uri returnUri = null;
        // Only the whole-table URI accepts inserts; a single-user URI falls through to the default
        // branch and throws.
        int match = uriMatcher.match(uri);
        switch (match) {
            case 100:
                SQLiteDatabase database = dbHelper.getWritableDatabase();
                long id = database.insert("users", null, contentValues);
                if (id == -1) {
                    String errorMsg = "Failed to insert row for " + uri;
                } else {
                    returnUri = ContentUris.withAppendedId(uri, id);
                    context.getContentResolver().notifyChange(uri, null);
                }
                return returnUri;
            default:
                throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int match = uriMatcher.match(uri);
        int deletedRows;
        switch (match) {
            case 100:
                deletedRows = database.delete("users", selection, selectionArgs);
                // Observers are notified only when at least one row was removed, so a delete that
                // matches nothing stays silent.
                if (deletedRows != 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                return deletedRows;

            case 101:
                selection = "contact_number=?";
                deletedRows = database.delete("users", selection, selectionArgs);
                if (deletedRows != 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                return deletedRows;

            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case 100:
                return updateRows(uri, contentValues, selection, selectionArgs);

            case 101:
                // Same single-user rule as in query: the contact number has to come in
                // selectionArgs.
                selection = "contact_number=?";
                return updateRows(uri, contentValues, selection, selectionArgs);

            default:
                throw new IllegalArgumentException("Update is not supported for " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Writes through the writable database, notifies on uri only when at least one row changed,
     * and returns the count SQLite reports.
     */
    public final int updateRows(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int updatedRows = database.update("users", values, selection, selectionArgs);
        if (updatedRows != 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        return updatedRows;
    }
}
