package home

import app.monitor.CommonUtils
import callerid.CalldoradoToggle
import callerid.CallerIdPermissionDialog
import com.ralnezo.calleridspeaker.ui.activities.HomeActivity
import utils.MathUtils

/**
 * The home screen's caller-ID switch.
 */
object CallerIdToggle {
    /**
     * Applies [enabled] to caller ID. Turning it on needs the overlay permission: without it the
     * switch goes back off and the permission dialog opens; once granted, the switch is turned on.
     */
    @JvmStatic
    fun toggle(activity: HomeActivity, enabled: Boolean) {
        if (enabled && !MathUtils.canDrawOverlays(activity)) {
            // Reverting fires the switch listener again with false, which stores caller ID off.
            activity.binding.swCallerID.isChecked = false
            val dialog = CallerIdPermissionDialog()
            dialog.callback = { granted -> if (granted) activity.binding.swCallerID.isChecked = true }
            CommonUtils.showDialogInActivity(dialog, activity)
            return
        }
        CalldoradoToggle.setEnabled(activity, enabled)
    }
}
