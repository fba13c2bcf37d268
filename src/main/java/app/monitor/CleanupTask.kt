/*
 * Runs one deferred cleanup step, chosen by kind, when invoked as a function, such as the block
 * handed to awaitClose. Kind 0 drops a preference listener from a SettingsStore, 1 unregisters a
 * broadcast receiver, 2 a sensor listener, 5 pops a back stack entry, and any other kind marks
 * every in-progress transition of a navigator state complete. Secondary constructors fix the kind
 * and store two of their arguments.
 */
package app.monitor

import android.content.Context
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.data.SettingsStore
import app.data.ShakeDetector
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavigatorState
import kotlinx.coroutines.channels.ProducerScope

/**
 * invoke casts target and arg to the types their kind expects, so a mismatched pair throws
 * ClassCastException.
 */
class CleanupTask(val kind: Int,
                  val target: Any,
                  val arg: Any?)
    : () -> Unit {

    constructor(context: Context, receiver: MonitorReceiver, scope: ProducerScope<*>, actions: Array<String>)
            : this(1, context, receiver)

    constructor(sensorManager: SensorManager, listener: ShakeDetector, scope: ProducerScope<*>) : this(2, sensorManager, listener)

    /**
     * Kind 6 keeps the state as target and the fragment as arg; the entry is dropped.
     */
    constructor(fragment: Fragment, entry: NavBackStackEntry, state: NavigatorState) : this(6, state, fragment)

    constructor(state: NavigatorState, entry: NavBackStackEntry, flag: Boolean) : this(5, state, entry)

    override operator fun invoke() {
        when (kind) {
            0 -> {
                val contactAdapter = target as SettingsStore
                val contactObserver = arg as SharedPreferences.OnSharedPreferenceChangeListener
                contactAdapter.prefs.unregisterOnSharedPreferenceChangeListener(contactObserver)
            }
            1 -> {
                val observer = target as Context
                val observerId = arg as MonitorReceiver
                // Unregister failures are swallowed here and in kind 2, but not in kind 0.
                runCatching {
                    observer.unregisterReceiver(observerId)
                }

            }
            2 -> {
                val observer = target as SensorManager
                val observerId = arg as ShakeDetector
                runCatching {
                    observer.unregisterListener(observerId)
                }

            }
            // The state's own pop is protected inside the navigation library; its public pop is
            // the nearest call that removes the entry and those above it.
            5 -> (target as NavigatorState).pop(arg as NavBackStackEntry, false)
            else -> {
                val navController = target as NavigatorState

                val transitioning: Iterable<NavBackStackEntry> = navController.transitionsInProgress.value

                for (entry in transitioning) {

                    // The message is only built when verbose logging is on for the FragmentManager
                    // tag.
                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                       Log.v("FragmentNavigator",
                                "Marking transition complete for entry $entry due to fragment " +
                                        "${arg as Fragment} viewmodel being cleared")
                    }
                    navController.markTransitionComplete(entry)
                }

            }
        }
    }
}
