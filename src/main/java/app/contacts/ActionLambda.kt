/*
 * Runs one of several unrelated one-argument callbacks, chosen by the integer type given at
 * construction. Each branch casts target and arg to the types it expects, so a mismatched pair
 * fails with ClassCastException. Some branches return a value, such as a formatted number, a
 * substring, a boolean or a label. The others act on target and fall through to return Unit. Type
 * 13 and any type above 15 do nothing.
 */
package app.contacts

import android.content.Context
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import app.dialog.CustomNameDialog
import app.monitor.CommonUtils
import app.model.LabeledItem
import app.permission.RestrictedAccessDialog
import app.permission.SetupPermissionDialog
import app.permission.SpecialAccessDialog
import androidx.work.impl.utils.futures.SettableFuture
import kotlinx.coroutines.sync.Semaphore
import java.util.concurrent.CancellationException
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.ui.activities.CallActivity
import com.ralnezo.calleridspeaker.ui.activities.CustomizeContactsActivity
import com.ralnezo.calleridspeaker.ui.fragments.CallScreeningFragment
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Lambda

class ActionLambda(val target: Any?, val type: Int) : Lambda<Any?>(1), (Any?) -> Any? {
    override operator fun invoke(arg: Any?): Any? {
        val target: Any? = this.target
        when (this.type) {
            0 -> {
                // arg is the switch's new checked state, copied onto swReduceRingVolume.
                arg as Boolean
                (target as CallActivity).currentBinding().swReduceRingVolume.isChecked = arg
            }
            1 -> {
                // Only true finishes the selection badge, and the safe call skips this when there
                // is no badge.
                if (arg as Boolean) {
                    (target as CustomizeContactsActivity).selectionBadge?.finish()
                }
            }
            2 -> {
                val number = arg as String
                // The dialog must be attached, or requireContext throws before any formatting
                // happens.
                return CommonUtils.formatPhoneNumber((target as CustomNameDialog).requireContext(), number)
            }
            3 -> {
                arg as Boolean
                target as CallScreeningFragment
                // On true the fragment rechecks its call screening setup. On false a short toast
                // shows the protected settings revert message.
                if (arg) {
                    target.checkCallScreeningSetup()
                } else {
                    Toast.makeText(target.requireContext(), target.getString(R.string.protected_settings_revert), Toast.LENGTH_SHORT)
                        .show()
                }
            }

            // arg is ignored and the result of the no-argument function is returned as is.
            4 -> return (target as Function0<Any?>).invoke()
            5 -> {
                val range = arg as IntRange
                // IntRange is inclusive, so last + 1 is the exclusive end: range 2..4 over
                // "abcdef" gives "cde".
                return (target as CharSequence).subSequence(range.first, range.last + 1).toString()
            }
            6 -> {
                arg as Boolean
                target as RestrictedAccessDialog
                // Types 6, 8 and 9 do the same thing for three dialog classes: store the flag,
                // dismiss on true, and show a toast on false.
                target.granted = arg
                if (arg) {
                    target.dismiss()
                } else {
                    Toast.makeText(target.requireContext(), target.getString(R.string.protected_settings_revert), Toast.LENGTH_SHORT)
                        .show()
                }
            }
            7 -> {
                // The throwable is never examined, so the continuation resumes with success
                // whether or not an error was passed.
                arg as Throwable?
                (target as Continuation<Unit>).resumeWith(Result.success(Unit))
            }
            8 -> {
                arg as Boolean
                target as SpecialAccessDialog
                target.granted = arg
                if (arg) {
                    target.dismiss()
                } else {
                    Toast.makeText(target.requireContext(), target.getString(R.string.protected_settings_revert), Toast.LENGTH_SHORT)
                        .show()
                }
            }
            9 -> {
                arg as Boolean
                target as SetupPermissionDialog
                target.granted = arg
                if (arg) {
                    target.dismiss()
                } else {
                    Toast.makeText(target.requireContext(), target.getString(R.string.protected_settings_revert), Toast.LENGTH_SHORT)
                        .show()
                }
            }
            10 -> {
                arg as Throwable?
                (target as Semaphore).release()
            }
            11 -> {
                val entry = arg as Map.Entry<*, *>
                val value = entry.value as View
                // The result is true when the transition name of the entry's view is in the
                // collection. A view with no transition name is looked up as null.
                return (target as Collection<String?>).contains(ViewCompat.getTransitionName(value))
            }
            12 -> {
                val error = arg as Throwable?
                // The job future's own wrapper is internal to WorkManager; target is the settable
                // future it completes.
                val future = target as SettableFuture<Any?>
                // Normal completion requires the future to already be done, or
                // IllegalArgumentException is thrown. A cancellation cancels it, and any other
                // error is set on it, unwrapped one level to its cause when it has one.
                if (error == null) {
                    if (!future.isDone) {
                        throw IllegalArgumentException("Failed requirement.".toString())
                    }
                } else if (error is CancellationException) {
                    future.cancel(true)
                } else {
                    future.setException(error.cause ?: error)
                }
            }
            14 -> {
                val item = arg as LabeledItem
                val marked = item.marked
                val label = item.label
                return if (marked) {
                    // With label "Ann" and marked true, the result is "Ann (" plus the resource
                    // string plus ")". When marked is false the label is returned unchanged.
                    label + " (" + (target as Context).getString(R.string.call_detail_user_has_account) + ")"
                } else {
                    label
                }
            }
            15 -> {
                // Printing a collection that contains itself shows the placeholder, so the text
                // conversion cannot recurse without end.
                return if (arg === target) "(this Collection)" else arg.toString()
            }
        }
        // Branches that only act on target, and unmatched types, return Unit.
        return Unit
    }
}
