package receivers

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.monitor.CleanupTask
import app.monitor.MonitorReceiver
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

object BroadcastFlows {
    /**
     * The broadcasts of [actions] as a flow: a receiver is registered while the flow is collected
     * and unregistered when collection ends.
     */
    fun observe(context: Context, vararg actions: String): Flow<Intent> = callbackFlow {
        val receiver = MonitorReceiver(this)
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        context.registerReceiver(receiver, filter)
        awaitClose(CleanupTask(context, receiver, this, arrayOf(*actions)))
    }
}
