package app.monitor

import android.content.Context
import android.content.SharedPreferences
import android.hardware.SensorManager
import android.util.Log
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.data.SettingsStore
import app.data.ShakeDetector
import kotlinx.coroutines.channels.ProducerScope

/**
 * The kind picks which registration to undo; target and arg are cast for that kind, so a
 * mismatched pair throws ClassCastException when invoked.
 */
class CleanupTask(val kind: Int,
                  val target: Any,
                  val arg: Any?)
    : () -> Unit {

    constructor(context: Context, receiver: MonitorReceiver, scope: ProducerScope<*>, actions: Array<String>)
            : this(1, context, receiver)

    constructor(sensorManager: SensorManager, listener: ShakeDetector, scope: ProducerScope<*>) : this(2, sensorManager, listener)

    /**
     * Here target is the state and arg the fragment; kind 6 is handled by the else branch.
     */
    constructor(fragment: Fragment, entry: u0.g_2, state: u0.h_2) : this(6, state, fragment)

    constructor(state: u0.h_2, entry: u0.g_2, flag: Boolean) : this(5, state, entry)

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
                // unregisterReceiver throws if the receiver is not registered; the failure is
                // swallowed so repeated cleanup does nothing.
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
            3 -> {
                val options = (target as V0.d_2).a
                val view = arg as V0.b_2
                synchronized(options.c) {
                    // options.d() runs only when this removal succeeded and left the set empty.
                    if (options.d.remove(view) && options.d.isEmpty()) {
                        options.d()
                    }
                }
            }
            4-> {
                if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                    Log.v("FragmentManager",
                            "Animating to start")
                }
                val animationRunnable = target as androidx.fragment.app.m_2
                val transition = animationRunnable.f
                val controller = animationRunnable.q!!
                val dialog = arg as ViewGroup
                transition.d(controller,
                        androidx.fragment.app.k(animationRunnable, dialog))
            }

            5 -> (target as u0.h_2).e(arg as u0.g_2)
            else -> {
                val navController = target as u0.h_2

                @Suppress("UNCHECKED_CAST")
                val transitioning = navController.f.c.value as Iterable<u0.g_2>

                for (entry in transitioning) {

                    if (Log.isLoggable("FragmentManager", Log.VERBOSE)) {
                       Log.v("FragmentNavigator",
                                "Marking transition complete for entry $entry due to fragment " +
                                        "${arg as Fragment} viewmodel being cleared")
                    }
                    navController.b(entry)
                }

            }
        }
    }
}
