/*
 * Bottom sheet for the shake-phone and triple power-button options. onViewCreated binds the two
 * checkboxes, loads their saved states from SettingsStore under the companion keys, and attaches
 * SettingsClickListener to OK (type 1) and Cancel (type 0). That listener reads cbShakePhone,
 * cbPowerButton and appPref directly, so those fields must be set here first.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import app.data.SettingsStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnezo.calleridspeaker.R

class ShakeAndPowerSettingsDialog : BottomSheetDialogFragment() {

    lateinit var cbShakePhone: CheckBox
    lateinit var cbPowerButton: CheckBox
    lateinit var appPref: SettingsStore

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_shake_phone_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before the buttons get listeners, because the OK listener writes
        // through appPref.
        appPref = SettingsStore.instance(requireContext())

        cbShakePhone = view.findViewById(R.id.check_box_shake_phone)!!
        cbPowerButton = view.findViewById(R.id.check_box_power_button_click)!!

        // The label is the message text followed by the count string in parentheses.
        val powerBtnClickText = "${getString(R.string.message_power_button_click)} (${getString(
            R.string.three_times)})"
        cbPowerButton.text = powerBtnClickText

        cbShakePhone.isChecked = appPref.getBoolean(PREF_ENABLE_SHAKE_PHONE)
        cbPowerButton.isChecked = appPref.getBoolean(PREF_ENABLE_THREE_POWER_BTN_CLICK)

        view.findViewById<Button>(R.id.btn_ok)!!.setOnClickListener(SettingsClickListener(this, 1))
        view.findViewById<Button>(R.id.btn_cancel)!!.setOnClickListener(SettingsClickListener(this, 0))
    }

    companion object {
        /**
         * SettingsClickListener writes under these same keys, so changing a value leaves settings
         * saved earlier unread.
         */
        const val PREF_ENABLE_SHAKE_PHONE = "const_pref_97"

        const val PREF_ENABLE_THREE_POWER_BTN_CLICK = "const_pref_98"
    }
}
