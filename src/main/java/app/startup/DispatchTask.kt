package app.startup

import activity.HostResultRegistry
import android.content.Intent
import android.content.IntentSender
import com.applovin.exoplayer2.l.p_2
import contract.SynchronousResult
import results.ResultCallback
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Runs one deferred callback. kind selects how target and payload are cast, so a mismatched kind
 * throws ClassCastException.
 */
class DispatchTask : Runnable {

    val kind: Int
    val target: Any?
    val index: Int
    val payload: Any?

    constructor(index: Int, target: Any?, payload: Any?, kind: Int) {
        this.kind = kind
        this.target = target
        this.index = index
        this.payload = payload
    }

    /**
     * This constructor always uses kind 1.
     */
    constructor(listener: com.applovin.exoplayer2.d.g_2.a_2, trackSelections: com.applovin.exoplayer2.d.g_2, index: Int) {
        this.kind = 1
        this.target = listener
        this.payload = trackSelections
        this.index = index
    }

    override fun run() {
        when (kind) {
            0 -> (target as ProfileWriter).diagnostics.onResult(index, payload)
            1 -> com.applovin.exoplayer2.d.g_2.a_2.c(
                target as com.applovin.exoplayer2.d.g_2.a_2,
                payload as com.applovin.exoplayer2.d.g_2,
                index
            )
            2 -> p_2.b(target as CopyOnWriteArraySet<*>, index, payload as p_2.a_2<*>)
            3 -> {
                val registry = target as HostResultRegistry
                val result = (payload as SynchronousResult<*>).value
                // A request code with no registered key is ignored.
                val key = registry.requestCodeToKey[index]
                if (key != null) {
                    // Hand the result to a registered callback, or keep it until one registers
                    val entry = registry.keyToCallback[key]
                    val registeredCallback = entry?.callback
                    if (registeredCallback == null) {
                        // With no callback registered, the result moves from pendingResults to
                        // parsedPendingResults so one can pick it up later.
                        registry.pendingResults.remove(key)
                        registry.parsedPendingResults[key] = result
                    } else {
                        @Suppress("UNCHECKED_CAST")
                        val callback = registeredCallback as ResultCallback<Any?>
                        // Removing the key from launchedKeys makes delivery happen at most once
                        // per launch. If the key was absent, the result is dropped.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(result)
                        }
                    }
                }
            }
            else -> {
                val registry = target as HostResultRegistry
                val exception = payload as IntentSender.SendIntentException
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                // The send failure is reported as result code 0, which is RESULT_CANCELED,
                // carrying the exception as an extra.
                registry.dispatchResult(index, 0, intent)
            }
        }
    }
}
