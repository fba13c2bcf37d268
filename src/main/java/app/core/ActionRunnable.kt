package app.core

import com.google.android.material.sidesheet.SideSheetBehavior
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.trySendBlocking

/**
 * Deferred action that is picked by [kind] and applied to [target] with [arg].
 */
class ActionRunnable(
    private val arg: Int,
    private val kind: Int,
    private val target: Any,
) : Runnable {
    override fun run() {
        // target must have the type its kind expects or the cast throws; kinds other than 0 and 1
        // fall to the side sheet branch.
        when (kind) {
            0 -> (target as ActionTarget).handle(arg)
            // Sends whether the reported status is 0, blocking if the channel is full
            1 -> (target as SendChannel<Boolean>).trySendBlocking(arg == 0)
            else -> (target as SideSheetBehavior<*>).p.get()?.let { target.A(it, false, arg) }
        }
    }
}
