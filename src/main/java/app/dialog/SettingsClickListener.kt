package app.dialog

import android.view.View
import androidx.core.content.edit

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
                // Both flags go in one edit, so they are saved together; the checkboxes must
                // already be bound.
                owner.appPref.prefs.edit {
                    putBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_SHAKE_PHONE, owner.cbShakePhone.isChecked)
                    putBoolean(ShakeAndPowerSettingsDialog.PREF_ENABLE_THREE_POWER_BTN_CLICK, owner.cbPowerButton.isChecked)
                }
                owner.dismiss()
            }
        }
    }

}
