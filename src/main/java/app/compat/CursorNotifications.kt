/*
 * Thin wrappers that read and set a cursor's list of notification URIs.
 */
package app.compat

import android.content.ContentResolver
import android.database.Cursor
import android.net.Uri

object CursorNotifications {
    fun getNotificationUris(cursor: Cursor): List<Uri> {
        // The !! throws NullPointerException when the cursor returns null.
        return cursor.notificationUris!!
    }

    fun setNotificationUris(cursor: Cursor, cr: ContentResolver, uris: List<Uri>) {
        cursor.setNotificationUris(cr, uris)
    }
}
