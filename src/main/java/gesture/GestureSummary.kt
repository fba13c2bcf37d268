/*
 * Builds the summary text of the gestures that stop an announcement, from two saved switches:
 * shake first, then the power button. With neither switch on, it returns the gesture_none string.
 */
package gesture

import android.content.Context
import app.data.SettingsStore
import app.dialog.ShakeAndPowerSettingsDialog
import com.ralnezo.calleridspeaker.R

/** The ways to stop an announcement that are on (shake, power button), joined by ", ". */
fun gestureSummary(context: Context): String {
    val settings = SettingsStore.getInstance(context)
    val gestures = ArrayList<String>()
    if (settings.getBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_SHAKE_PHONE))
        gestures.add(context.getString(R.string.message_shake_phone))
    if (settings.getBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_THREE_POWER_BTN_CLICK))
        gestures.add(context.getString(R.string.message_power_button_click))
    // With only one gesture on, its string is returned alone with no separator; with both on, the
    // result is "<shake>, <power>".
    return if (gestures.isEmpty()) context.getString(R.string.gesture_none) else gestures.joinToString(", ")
}
