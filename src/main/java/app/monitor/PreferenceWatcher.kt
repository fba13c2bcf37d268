package app.monitor

import android.content.Context
import app.data.SettingsStore
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class PreferenceWatcher(val context: Context) {

    /**
     * Registers a preference listener bound to [scope] and unregisters it once the scope
     * is closed.
     */
    suspend fun watch(scope: ProducerScope<*>) {

        val contactAdapter = SettingsStore.instance(context)

        val contactObserver = ContactObserver(scope)

        contactAdapter.prefs.registerOnSharedPreferenceChangeListener(contactObserver)

        val task = CleanupTask(0, contactAdapter, contactObserver)

        // awaitClose suspends until the scope closes, then the kind 0 task unregisters the
        // listener so it does not outlive the flow.
        scope.awaitClose(task)
    }
}
