package app.dialog

import android.app.Dialog
import android.app.TimePickerDialog
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioGroup
import android.widget.Toast
import app.ads.TtsManager
import app.listeners.MultiCallback
import app.core2.Dlq
import app.core2.iqv
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogDndAllowListBinding
import com.ralnezo.calleridspeaker.databinding.DialogSliderSingleBinding
import com.ralnezo.calleridspeaker.databinding.FragmentTtsSettingsBinding
import com.ralnezo.calleridspeaker.ui.fragments.TTSSettingFragment
import com.ralnezo.calleridspeaker.utils.AppPref
import com.calldorado.ad.AdResultSet
import com.calldorado.ad.B99
import com.calldorado.blocking.BlockDbHandler
import com.calldorado.blocking.BlockedNumbersAdapter
import com.calldorado.blocking.CountryAdapter
import com.calldorado.blocking.data_models.BlockObject
import com.calldorado.configs.Axd
import com.calldorado.data.Country
import com.calldorado.ui.debug_dialog_items.DebugActivity
import com.calldorado.ui.debug_dialog_items.debug_fragments.AdFragment
import com.calldorado.ui.debug_dialog_items.debug_fragments.c_2
import com.calldorado.ui.debug_dialog_items.waterfall.RecyclerListAdapter
import com.calldorado.ui.dialogs.DialogHandler
import com.calldorado.ui.shared_wic_aftercall.viewpager.pages.cards_page.CardsViewPage
import com.google.android.material.textfield.TextInputEditText

/**
 * A single click listener for many unrelated screens. `type` picks the branch, and each branch
 * casts `target` and `extra` to the types it expects, so a mismatched pair throws
 * ClassCastException on the first click.
 */
class MultiClickListener(
    private val type: Int,
    private val target: Any,
    private val extra: Any?
)  : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val battery = target as BatteryLevelDialog
                val slider = extra as DialogSliderSingleBinding
                // The slider's float value is truncated by toInt, so 42.9 is stored as 42.
                battery.prefs.put(
                    slider.sliderBatteryLevel.value.toInt(), "cis_pref_50"
                )
                battery.dismiss()
            }
            1 -> {
                val ext = target as AnnounceTimeDialog
                val extra1 = extra as RadioGroup
                // The checked button's id is used directly as an index into dataArray, so the ids
                // must equal the positions 0..n-1 and one button must be checked.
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
                    // Each checkbox is written to its own key, whatever its state, so unchecking
                    // is saved as false rather than left unchanged.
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
                o.btnTestAnnouncement.text = extras.getString(R.string.testing_voice)
                TtsManager.getInstance(extras.requireContext()).speak((extras.appPref as AppPref).getString(
                    "voice_testing_text"))
            }

            8 -> {
                val blockedNumbersAdapter = target as BlockedNumbersAdapter
                // The entry is deleted from the database first, then dropped from both in-memory
                // lists, so the list and the stored data stay in step.
                BlockDbHandler.b(blockedNumbersAdapter.i).c(extra as BlockObject)
                blockedNumbersAdapter.j.remove(extra)
                blockedNumbersAdapter.k.remove(extra)
                blockedNumbersAdapter.notifyDataSetChanged()
                iqv.fKW(
                    "BlockedNumbersAdapter",
                    "listsize = " + blockedNumbersAdapter.k.size
                )
            }

            9 -> {
                val countryAdapter = target as CountryAdapter
                val country = extra as Country
                countryAdapter.j.a(country)
            }


            10 -> {
                val afterCallAdFragment = target as AdFragment
                val layout = extra as LinearLayout
                layout.removeAllViews()
                B99(afterCallAdFragment.activity, c_2(layout), AdResultSet.LoadedFrom.AFTERCALL_INTENT)
            }

            11 ->{
                val adFragment = target as AdFragment
                val timeoutEditText = extra as EditText
                val time = timeoutEditText.text.toString()
                // Accepts an optional leading '-' followed by digits: "-5" and "30" pass, while
                // "-", "12a" and "" are left unsaved.
                if (!TextUtils.isEmpty(time) && !time.isEmpty()) {
                    var digits = true
                    for (i in time.indices) {
                        if (i == 0 && time[i] == '-') {
                            if (time.length == 1) digits = false
                        } else {
                            if (Character.digit(time[i], 10) < 0) digits = false
                        }
                    }
                    if (!digits) return
                    val axd: Axd = adFragment.l.a()
                    // A digit string too long for a Long still makes toLong throw
                    // NumberFormatException.
                    val timeout = time.toLong()
                    // The timeout is set on the in-memory object and also written under
                    // "debugAdTimeout".
                    axd.i = timeout
                    axd.f("debugAdTimeout", timeout, true, false)
                    iqv.fKW("AdFragment", "time = $time")
                    Toast.makeText(
                        adFragment.activity as DebugActivity,
                        "Can't be after lollipop",
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }

            12 -> {
                val afterCallAdFragment = target as AdFragment
                // The fragment's w flag is set and the button is disabled before the load starts.
                // The button and progress bar go to the callback (mode 6), which can restore them
                // when the load ends.
                afterCallAdFragment.w = true
                val button = extra as Button
                button.isEnabled = false
                button.setTextColor(Color.GRAY)
                val progressBar = ProgressBar(afterCallAdFragment.activity as DebugActivity)
                afterCallAdFragment.v.addView(progressBar)
                afterCallAdFragment.v.invalidate()
                B99(
                    afterCallAdFragment.activity as DebugActivity, MultiCallback(
                        afterCallAdFragment,
                        button,
                        6,
                        progressBar
                    ), AdResultSet.LoadedFrom.CALL
                )
                // Scrolls down so the newly added progress bar is visible.
                afterCallAdFragment.m.fullScroll(View.FOCUS_DOWN)


            }

            13 -> {
                val recyclerListAdapter = target as RecyclerListAdapter
                val holder = extra as RecyclerListAdapter.ItemViewHolder
                // The item is removed from the backing list before notifyItemRemoved, which needs
                // the list to already reflect the change. Both lines read the same position
                // because no layout has happened in between.
                recyclerListAdapter.i.removeAt(holder.adapterPosition)
                recyclerListAdapter.notifyItemRemoved(holder.adapterPosition)
            }
            14 -> {
                val timePickerDialog: TimePickerDialog? = DialogHandler.b
                val pickerDialog = target as Dlq
                // The picker's own action runs before the hosting dialog closes.
                pickerDialog.fKW()
                val dialog = extra as Dialog
                dialog.dismiss()
            }
            15 -> {
                CardsViewPage.b(target as CardsViewPage , extra as String, v)
            }
            else ->{
                val host: t3.i_2 = target as t3.k
                (extra as View.OnClickListener).onClick(v)
                host.a(1)

            }
        }
    }

}
