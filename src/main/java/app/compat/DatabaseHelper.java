/*
 * Declares a closeable helper that supplies readable or writable SupportSQLiteDatabase handles,
 * reports the database name and switches write-ahead logging.
 */
package app.compat;

import androidx.sqlite.db.SupportSQLiteDatabase;

import java.io.Closeable;

public interface DatabaseHelper extends Closeable {

    SupportSQLiteDatabase getReadableDatabase();
    SupportSQLiteDatabase getWritableDatabase();
    String getDatabaseName();
    void setWriteAheadLoggingEnabled(boolean enabled);
}
