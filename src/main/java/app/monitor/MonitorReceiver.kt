package app.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlinx.coroutines.channels.ProducerScope

/** Sends every received broadcast into the flow of [scope]. */
class MonitorReceiver(private val scope: ProducerScope<Intent>) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        scope.trySend(intent)
    }
}
