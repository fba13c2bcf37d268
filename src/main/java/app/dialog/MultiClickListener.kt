/*
 * Uses one click listener class for the save buttons of several settings dialogs and for the voice
 * test button, picking the action by type and casting target and extra to suit it. Each save case
 * reads the control's current value and writes it to the dialog's preference store, under either a
 * fixed key or a key the dialog supplies. It then dismisses the dialog. Type 7 instead leaves the
 * screen open and speaks the stored test text. A type above 7 does nothing.
 */
package app.dialog

import android.view.View
import android.widget.RadioGroup
import app.ads.TtsManager
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogDndAllowListBinding
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBinding
import com.ralnezo.calleridspeaker.databinding.FragmentTtsSettingsBinding
import com.ralnezo.calleridspeaker.ui.fragments.TTSSettingFragment
import com.ralnezo.calleridspeaker.utils.AppPref
import com.google.android.material.textfield.TextInputEditText

class MultiClickListener(
    private val type: Int,
    private val target: Any,
    private val extra: Any?
)  : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // Types 0, 2, 5 and 6 share one slider layout and differ only in dialog class and
                // key; the float slider value is truncated to an Int, so 42.0 is stored as 42.
                val battery = target as BatteryLevelDialog
                val slider = extra as DialogSliderSingleBinding
                battery.prefs.put(
                    slider.sliderBatteryLevel.value.toInt(), "cis_pref_50"
                )
                battery.dismiss()
            }
            1 -> {
                val ext = target as AnnounceTimeDialog
                val extra1 = extra as RadioGroup
                // The checked button's id is used directly as an index into dataArray, so button
                // ids must start at 0 and one of them must be checked.
                ext.appPref.put(ext.dataArray[extra1.checkedRadioButtonId], ext.prefKey)

                ext.dismiss()
            }
            2 -> {
                val b = target as BatteryThresholdDialog
                val extBattery = extra as DialogSliderSingleBinding
                b.prefs.put(extBattery.sliderBatteryLevel.value.toInt(), "const_pref_128")

                b.dismiss()
            }
            3 -> {
                val dndAllowList = target as DndAllowListDialog
                val binding =extra as DialogDndAllowListBinding
                dndAllowList.let {
                    it.prefs.put(binding.cbCallAnnouncer.isChecked, "cis_pref_62")
                    it.prefs.put(binding.cbSmsAnnouncer.isChecked, "cis_pref_63")
                    it.prefs.put(binding.cbWhatsappAnnouncer.isChecked, "cis_pref_65")
                    it.prefs.put(binding.cbBatteryAnnouncer.isChecked, "cis_pref_64")
                }
                dndAllowList.dismiss()
            }
            4 -> {
                val edit1 = target as EditTextDialog
                val edit = extra as TextInputEditText
                // A blank field is saved as an empty string rather than skipped.
                edit1.appPref.put(edit.text.toString(), edit1.prefKey)
                edit1.dismiss()
            }
            5 -> {
                val flashBattery = target as FlashBatteryLevelDialog
                val extra1 = extra as DialogSliderSingleBinding
                flashBattery.prefs.put(extra1.sliderBatteryLevel.value.toInt(), "flash_battery_level")
                flashBattery.dismiss()
            }
            6 -> {
                val percentage = target  as CisPercentageDialog
                val slider = extra as DialogSliderSingleBinding
                val value = slider.sliderBatteryLevel.value.toInt()
                percentage.prefs.put(value, "cis_pref_56")
                percentage.dismiss()
            }

            7 -> {
                val o = target as FragmentTtsSettingsBinding
                val extras = extra as TTSSettingFragment
                // Extra supplies both the string resource and the context for TtsManager, so it
                // must still be attached to its host, as requireContext throws otherwise.
                o.btnTestAnnouncement.text = extras.getString(R.string.testing_voice)
                TtsManager.getInstance(extras.requireContext()).speak((extras.appPref as AppPref).getString(
                    "voice_testing_text"))
            }

            else -> {
                // Cases 8-16 served the caller-ID SDK's blocking, country, ad-debug, waterfall,
                // dialog-handler, cards and snackbar views (com.calldorado.blocking, .configs,
                // .ui.*). That SDK layout is not in this tree and nothing here builds them; they
                // are left out so the dialogs' cases compile (see git a41838d for the original).
            }
        }
    }

}
