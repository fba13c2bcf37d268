/*
 * Wraps one deferred callback so it can be posted to a handler or an executor. run chooses the
 * action from kind and casts target and payload to the types that kind expects. Kind 0 forwards a
 * result to a ProfileWriter's diagnostics. Kinds 1 and 2 forward to library callbacks. Kind 3
 * delivers a synchronous activity result. Every other kind reports an IntentSender failure as a
 * canceled activity result. A mismatched kind and payload fails with ClassCastException only when
 * run is called.
 */
package app.startup

import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import android.content.Intent
import android.content.IntentSender
import com.applovin.exoplayer2.l.p_2
import java.util.concurrent.CopyOnWriteArraySet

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
     * Fixes kind at 1, so the listener, the selections and the index always reach the kind-1
     * branch.
     */
    constructor(listener: com.applovin.exoplayer2.d.g_2.a_2, trackSelections: com.applovin.exoplayer2.d.g_2, index: Int) {
        this.kind = 1
        this.target = listener
        this.payload = trackSelections
        this.index = index
    }

    override fun run() {
        when (kind) {
            // Here index and payload are passed through unchanged as the result code and the data.
            0 -> (target as ProfileWriter).diagnostics.onResultReceived(index, payload)
            1 -> com.applovin.exoplayer2.d.g_2.a_2.c(
                target as com.applovin.exoplayer2.d.g_2.a_2,
                payload as com.applovin.exoplayer2.d.g_2,
                index
            )
            2 -> p_2.b(target as CopyOnWriteArraySet<*>, index, payload as p_2.a_2<*>)
            3 -> {
                val registry = target as ActivityResultRegistry
                // A SynchronousResult is used when the contract can answer without launching
                // anything. Its value is dispatched in place of a real activity result.
                val result = (payload as ActivityResultContract.SynchronousResult<*>).value
                // A request code with no registered key is ignored. With no callback registered,
                // the result is kept in the registry's pending results so one can pick it up
                // later; otherwise it is delivered at most once per launch.
                registry.dispatchResult(index, result)
            }
            else -> {
                val registry = target as ActivityResultRegistry
                val exception = payload as IntentSender.SendIntentException
                // The action and the extra match what the StartIntentSenderForResult contract
                // reads.
                val intent = Intent()
                    .setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                    .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", exception)
                // Result code 0 is Activity.RESULT_CANCELED, so the caller's contract sees a
                // canceled launch with the exception attached to the intent.
                registry.dispatchResult(index, 0, intent)
            }
        }
    }
}
