/*
 * Handles one battery intent by running a BatteryEventHandler for it on the Default dispatcher,
 * suspending the caller until process() returns.
 */
package app.battery

import android.content.Intent
import com.ralnezo.calleridspeaker.services.BatteryService
import announce.BatteryEventHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BatteryIntentCoroutine(private val service: BatteryService) {
    suspend operator fun invoke(intent: Intent) {
        withContext(Dispatchers.Default) {
            BatteryEventHandler(intent, service).process()
        }
    }
}
