/*
 * Collects BroadcastFlows.observe over a copy of the service's batteryIntentActions and passes
 * each emitted intent to BatteryIntentCoroutine; collectLatest cancels unfinished handling when
 * another arrives.
 */
package app.battery

import com.ralnezo.calleridspeaker.services.BatteryService
import kotlinx.coroutines.flow.collectLatest
import receivers.BroadcastFlows

class BatteryMonitorCoroutine(private val service: BatteryService) {
    suspend operator fun invoke() {
        service.batteryIntentActions
            .copyOf()
            .let { BroadcastFlows.observe(service, *it) }
            .collectLatest { intent -> BatteryIntentCoroutine(service).invoke(intent) }
    }
}
