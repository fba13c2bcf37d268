/*
 * Each branch reinterprets context, callback and the argument with unchecked casts, so whoever
 * builds a DispatchLambda must pass the objects that branch expects; a mismatch fails with
 * ClassCastException only when invoke runs. Branches 0 and 2 update play state from the first list
 * element, 1 starts list binding, 3 removes a Runnable, 4 and the default branch change the
 * objects they receive, and 5 is the only branch that can return something other than Unit.
 */
package app.contacts

import androidx.appcompat.widget.k1_2
import androidx.lifecycle.lifecycleScope
import androidx.work.D_2
import com.ralnezo.calleridspeaker.databinding.ActivityBatteryBinding
import com.ralnezo.calleridspeaker.databinding.ActivityCustomizeContactBinding
import com.ralnezo.calleridspeaker.databinding.DialogAlarmTypeBinding
import com.ralnezo.calleridspeaker.ui.activities.BatteryActivity
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import dialogs.AlarmTypeDialog
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import u0.B_2
import u0.C_2
import u0.L_2
import u0.u_2
import u0.w_2
import u0.y_2

/** One function object for several callbacks; [callbackType] picks the behaviour. */
class DispatchLambda(private val callbackType: Int, private val context: Any, private val callback: Any?) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (callbackType) {
            0 -> {
                // An empty list makes firstOrNull return null, so the let block is skipped and the
                // activity and button are left unchanged.
                val tracks = p1 as List<D_2>
                val currentTrack = tracks.firstOrNull()
                currentTrack?.let {
                    // The negated result of k1_2.c is stored on the activity and also selects
                    // which of two drawables btnPlay shows.
                    val isPlaying = !k1_2.c(currentTrack.b)
                    (context as BatteryActivity).isPlaying = isPlaying
                    val button = (callback as ActivityBatteryBinding).btnPlay
                    button.setIcon(when {
                        isPlaying -> android.support.v4.media.session.PermissionHelpers.getDrawable(context, 2131231309)
                        else -> android.support.v4.media.session.PermissionHelpers.getDrawable(context, 2131231286)
                    })
                }
                Unit
            }
            1 -> {
                // A null list is accepted and handed to ContactListBinder as it is.
                val items = p1 as List<*>?
                val context = context as CustomizeContactsActivity
                val binding = callback as ActivityCustomizeContactBinding
                // bind runs in the activity's lifecycleScope, so invoke returns before binding
                // finishes and the work is cancelled along with that scope.
                context.lifecycleScope.launch {
                    ContactListBinder(context, items, binding).bind()
                }
                Unit
            }
            2 -> {
                // Same steps as branch 0, but the roles are swapped: the binding comes from
                // context and the object holding isPlaying comes from callback.
                val track = (p1 as List<D_2>).firstOrNull()
                track?.run {
                    val isPlaying = !k1_2.c(b)
                    (callback as AlarmTypeDialog).isPlaying = isPlaying
                    val button = (context as DialogAlarmTypeBinding).btnPlay
                    // The text and the icon resource are both picked by the same isPlaying flag.
                    button.setText(when {
                        isPlaying -> 2132017897
                        else -> 2132017834
                    })
                    button.setIconResource(when {
                        isPlaying -> 2131231310
                        else -> 2131231287
                    })
                }
                Unit
            }
            3 -> {
                val handler = (context as P4.c_2).e
                val runnable = callback as Runnable
                // Only removeCallbacks is called with the Runnable; nothing is run here.
                handler.removeCallbacks(runnable)
                Unit
            }
            4 -> {
                val options = p1 as C_2
                val anim = options.a
                // These four fields are reset to 0, 0, -1 and -1 on every call, before the
                // destination is checked.
                anim.a = 0
                anim.b = 0
                anim.c = -1
                anim.d = -1
                val destination = context as u_2
                // When context is not a w_2, options keeps only the reset values.
                if (destination is w_2) {
                    val hierarchy = M4.h_2.c0(destination, u0.b_2.h).iterator()
                    // The loop stops at the first ancestor equal to the current entry's
                    // destination's d, which leaves options.d and options.e unchanged.
                    while (true) {
                        val controller = callback as y_2
                        if (!hierarchy.hasNext()) {
                            // No ancestor matches the current destination's parent: pop up to the start destination.
                            val graph = controller.c
                                ?: throw IllegalStateException("You must call setGraph() before calling getGraph()")
                            // This is the only exit that sets options.d and options.e.
                            options.d = M1.f_2.m(graph).j
                            options.e = true
                            break
                        }
                        val ancestor = hierarchy.next() as u_2
                        // If controller.g.l() returns null, currentDestination is null and the
                        // ancestor is compared with null.
                        val currentDestination = (controller.g.l() as u0.g_2?)?.d
                        if (ancestor == currentDestination?.d) {
                            break
                        }
                    }
                }
                Unit
            }
            5 -> {
                val backStackEntry = p1 as u0.g_2
                val destination = backStackEntry.d
                // Worked cases: a destination that is not a u_2, or a null from navigator.c, gives
                // null; getting back the same destination returns the original entry; any other
                // destination yields a newly built entry.
                val r: u0.g_2? = when (destination) {
                    is u_2 -> {
                        val args = backStackEntry.a()
                        val navOptions = callback as B_2?
                        val navigator = context as L_2
                        val finalDestination = navigator.c(destination, args, navOptions)
                        when (finalDestination) {
                            null -> null
                            destination -> backStackEntry
                            else -> {
                                val state = navigator.b()
                                // The arguments are rebuilt by the returned destination's b from
                                // the entry's arguments.
                                val finalArgs = finalDestination.b(backStackEntry.a())
                                val navController = state.h
                                h2.E_2.a(navController.a_5, finalDestination, finalArgs, navController.f(), navController.o)
                            }
                        }
                    }
                    else -> null
                }
                r
            }
            else -> {
                // Every callbackType other than 0 to 5 ends up here: a non-null throwable is
                // handled as a failure, while null means the value is read from callback.
                val throwable = p1 as Throwable?
                val self = context as w.i_2
                if (throwable != null) {
                    // d is set to true before any completion attempt, so it stays true even when b
                    // is null.
                    self.d = true
                    val callbackAndFuture = self.b
                    if (throwable is CancellationException) {
                        // a, b and c are cleared only when cancel(true) returns true; if it
                        // returns false they keep their references.
                        if (callbackAndFuture != null && callbackAndFuture.d.cancel(true)) {
                            self.a = null
                            self.b = null
                            self.c = null
                        }
                    } else if (callbackAndFuture != null) {
                        // Errors other than cancellation use the same clearing rule, based on the
                        // result of d.i(throwable).
                        if (callbackAndFuture.d.i(throwable)) {
                            self.a = null
                            self.b = null
                            self.c = null
                        }
                    }
                } else {
                    val future = callback as O4.y_2
                    val output = (future as O4.z_2).D()
                    // An output of type Q_2 throws, and an n_2 rethrows its stored a, so on both
                    // of these paths d is never set.
                    if (output is O4.Q_2) {
                        throw IllegalStateException("This job has not completed yet")
                    }
                    if (output is O4.n_2) {
                        throw output.a
                    }
                    val value = O4.v_2.u(output)
                    self.d = true
                    val callbackAndFuture = self.b
                    // As in the failure path, a, b and c are cleared only when d.h(value) returns
                    // true.
                    if (callbackAndFuture != null && callbackAndFuture.d.h(value)) {
                        self.a = null
                        self.b = null
                        self.c = null
                    }
                }
                Unit
            }
        }
    }
}
