package storage

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.ConcurrentHashMap

/**
 * Entries collected while a call is going on are kept in [pendingEntries] and written to this
 * store once the call has ended (StartupTask kind 5).
 */
class EntryStore private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("entry_store", Context.MODE_PRIVATE)

    /** Adds [value] to the stored entries; an entry already stored is kept once. */
    fun save(value: String) {
        val entries = HashSet(prefs.getStringSet("entries", emptySet())!!)
        entries.add(value)
        prefs.edit().putStringSet("entries", entries).apply()
    }

    companion object {
        /** Entries waiting to be saved, by key. */
        @JvmField
        val pendingEntries = ConcurrentHashMap<String, String>()

        @Volatile
        private var instance: EntryStore? = null

        @JvmStatic
        fun getInstance(context: Context): EntryStore =
            instance ?: synchronized(this) {
                instance ?: EntryStore(context.applicationContext).also { instance = it }
            }
    }
}
