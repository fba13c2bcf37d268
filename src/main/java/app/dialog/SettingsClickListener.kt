/*
 * Serves the OK and Cancel buttons of ShakeAndPowerSettingsDialog and reads its checkboxes only at
 * click time.
 */
package app.dialog

import android.view.View

class SettingsClickListener(
    private val owner: ShakeAndPowerSettingsDialog,
    private val type: Int
) : View.OnClickListener {

    // 0 closes the dialog, any other type stores the selections first
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                owner.dismiss()
            }

            else -> {
                // Both flags go into one editor, so they are written together before the dialog
                // closes.
                owner.appPref.prefs.edit().apply {
                    putBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_SHAKE_PHONE, owner.cbShakePhone.isChecked)
                    putBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_THREE_POWER_BTN_CLICK, owner.cbPowerButton.isChecked)
                }.apply()
                owner.dismiss()
            }
        }
    }

}
