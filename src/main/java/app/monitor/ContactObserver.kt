package app.monitor

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope

/** Sends the key of every changed setting into the flow of [scope]. */
class ContactObserver(private val scope: ProducerScope<*>) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        @Suppress("UNCHECKED_CAST")
        (scope as ProducerScope<String?>).trySend(key)
    }
}
