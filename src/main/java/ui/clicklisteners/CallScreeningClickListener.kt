/*
 * Handles a click on the call-screening screen by the action code given at construction:
 * ACTION_ENABLE first checks for the default role, and any other code goes straight to the
 * fragment's setup check.
 */
package ui.clicklisteners

import android.view.View
import app.contacts.ActionLambda
import app.monitor.CommonUtils
import com.ralnezo.calleridspeaker.ui.fragments.CallScreeningFragment

class CallScreeningClickListener(private val fragment: CallScreeningFragment, private val action: Int): View.OnClickListener {
	override fun onClick(v: View?) {
		when(action){
			ACTION_ENABLE -> {
				if (CommonUtils.isDefaultRoleHeld(fragment.requireContext())){
					fragment.checkCallScreeningSetup()
				}
				else{
					// Without the role, a role request is made, and its result is passed to an
					// ActionLambda built from the fragment and 3.
					CommonUtils.requestRole(fragment) { ActionLambda(fragment, 3)(it) }
				}
			}
			else -> fragment.checkCallScreeningSetup()
		}
	}

	companion object{
		const val ACTION_ENABLE = 0
	}
}
