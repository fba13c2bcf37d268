package app.compat;

import java.io.Closeable;

/**
 * Readable and writable handles come from one named database; close the helper once neither handle
 * is needed.
 */
public interface DatabaseHelper extends Closeable {

    Database2 getReadableDatabase();
    Database2 getWritableDatabase();
    String getDatabaseName();
    void setWriteAheadLoggingEnabled(boolean enabled);
}
