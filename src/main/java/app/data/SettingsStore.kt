package app.data

import android.content.Context
import android.content.SharedPreferences

class SettingsStore(context: Context) {
    // Fallback values for keys that were never stored
    val defaults = defaultSettings
    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("com.backtracking.CIDS.APP_SETTINGS", 0)
    fun getBoolean(key: String) = prefs.getBoolean(key, defaults[key] as? Boolean ?: false)
    /**
     * Missing keys without an Int default read as -1.
     */
    fun getInt(key: String) = prefs.getInt(key, defaults[key] as? Int ?: -0x1)
    fun getLong(key: String) = prefs.getLong(key, defaults[key] as? Long ?: -1L)
    fun getFloat() = prefs.getFloat("tts_speech_rate", defaults["tts_speech_rate"] as? Float ?: -1f)
    fun getString(key: String) = prefs.getString(key, defaults[key] as? String ?: "").toString()

    /**
     * Any other value type throws before apply, so nothing is written.
     */
    fun put(value: Any, key: String) = prefs.edit().run {
        when (value) {
            is Int -> putInt(key, value)
            is Boolean -> putBoolean(key, value)
            is String -> putString(key, value)
            is Float -> putFloat(key, value)
            is Long -> putLong(key, value)
            else -> throw UnsupportedOperationException("Not yet implemented")
        }
        // apply writes to disk asynchronously, but reads through prefs see the change at once.
        apply()
    }

    /**
     * Remove a persisted value from shared preferences.
     *
     * @param key The name of the preference to remove.
     */
    fun remove(key: String) = prefs.edit().run { remove(key); apply() }

    companion object {
        @Volatile
        private var instance: SettingsStore? = null
        /**
         * Double-checked locking on the volatile field; only the first caller's context is kept,
         * as its application context.
         */
        @JvmStatic
        fun getInstance(context: Context): SettingsStore =
            instance ?: synchronized(this) { instance ?: SettingsStore(context).also { instance = it } }

        // Other names the callers use for getInstance.
        fun instance(context: Context) = getInstance(context)
        operator fun get(context: Context) = getInstance(context)
        fun from(context: Context) = getInstance(context)
        fun forContext(context: Context) = getInstance(context)
    }
}

/** Drops a stored value so the key reads its default again. */
fun SettingsStore.reset(key: String) = remove(key)
