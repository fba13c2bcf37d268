/*
 * Runs battery monitoring: start launches invoke in the given scope, and invoke runs
 * BatteryMonitorCoroutine on the Default dispatcher, so cancelling the returned Job or its scope
 * stops the collection.
 */
package app.battery

import com.ralnezo.calleridspeaker.services.BatteryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BatteryStartCoroutine(private val service: BatteryService) {
    suspend operator fun invoke() {
        withContext(Dispatchers.Default) {
            BatteryMonitorCoroutine(service).invoke()
        }
    }

    /** Runs [invoke] in [scope]; the service passes its lifecycle scope. */
    fun start(scope: CoroutineScope): Job = scope.launch { invoke() }
}
