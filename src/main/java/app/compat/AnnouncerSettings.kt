/*
 * Immutable holder for a context, an optional name and SQLite open-helper callback, plus two
 * boolean flags.
 */
package app.compat

import android.content.Context
import androidx.sqlite.db.SupportSQLiteOpenHelper

class AnnouncerSettings(
    val context: Context,
    val name: String?,
    val config: SupportSQLiteOpenHelper.Callback?,
    val enabled: Boolean,
    val repeat: Boolean
)
