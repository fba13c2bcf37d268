/*
 * Settings screen for do-not-disturb. Two switches are bound to cis_pref_61 and cis_pref_66, and
 * the rows show summaries for start time, end time, repeat days and the allow list. Tapping a row
 * opens a time picker or a dialog keyed to a preference. onPreferenceChanged refreshes only the
 * summary tied to the changed key. The master switch enables or disables every option beneath it.
 */
package com.ralnezo.calleridspeaker.ui.activities

import ads.AdLoader
import base.BaseActivity
import app.monitor.CommonUtils
import app.dialog.DndAllowListDialog
import app.dialog.RepeatDaysDialog
import androidx.appcompat.widget.Toolbar
import androidx.work.E_2
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityDndBinding
import prefs.PrefBinder

class DNDActivity : BaseActivity<ActivityDndBinding>(R.layout.activity_dnd),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    override fun bindViews(binding: ActivityDndBinding, savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.do_not_disturb)
        setSupportActionBar(toolbar)

        PrefBinder.bind(settings, "cis_pref_61", binding.swDoNotDisturb)
        PrefBinder.bind(settings, "cis_pref_66", binding.swDNDFlashAllow)

        binding.tvStartTime.text = AdLoader.getStartTimeText(this)
        binding.tvEndTime.text = AdLoader.getEndTimeText(this)
        binding.tvRepeatDays.text = CommonUtils.getWeekdaysSummary(this)
        binding.tvDndAllow.text = AdLoader.getDndAllowText(this)

        // Runs after PrefBinder.bind, so the switch already holds the stored value when the
        // initial enabled state is derived from it.
        updateDndOptions(binding.swDoNotDisturb.isChecked)

        AdLoader.loadBanner(binding.included.cvAdContainer, "YOUR_AD_UNIT_ID")
    }

    override fun bindListeners(binding: ActivityDndBinding) {
        binding.rlStartTime.setOnClickListener(this)
        binding.rlEndTime.setOnClickListener(this)
        binding.rlRepeatDay.setOnClickListener(this)
        binding.rlDndAllow.setOnClickListener(this)
        binding.swDoNotDisturb.setOnCheckedChangeListener(this)
        binding.swDNDFlashAllow.setOnCheckedChangeListener(this)
    }

    override fun onPreferenceChanged(key: String) {
        when (key) {
            "cis_pref_67" -> {
                // A start-time change refreshes the end-time text as well as the start-time text.
                binding.tvStartTime.text = AdLoader.getStartTimeText(this)
                binding.tvEndTime.text = AdLoader.getEndTimeText(this)
            }
            "cis_pref_68" -> binding.tvEndTime.text = AdLoader.getEndTimeText(this)
            "cis_pref_69" -> binding.tvRepeatDays.text = CommonUtils.getWeekdaysSummary(this)
            "cis_pref_62",
            "cis_pref_63",
            "cis_pref_64",
            "cis_pref_65" -> binding.tvDndAllow.text = AdLoader.getDndAllowText(this)
            else -> {}
        }
    }

    private fun updateDndOptions(isEnabled: Boolean) {
        // The whole container is disabled first, then the subtitle and master switch are
        // re-enabled. Reversing the order would let the recursive call disable the master switch
        // and leave no way to turn the options back on.
        E_2.setEnabledRecursively(binding.llDNDActivityContainer, isEnabled)
        E_2.setEnabledRecursively(binding.tvDNDSubtitle, true)
        E_2.setEnabledRecursively(binding.swDoNotDisturb, true)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.sw_do_not_disturb -> {
                // Written directly through settings before the enabled state is updated, unlike
                // the flash-allow switch below, which goes through PrefBinder.save.
                settings!!.put(isChecked, "cis_pref_61")
                updateDndOptions(isChecked)
            }
            R.id.sw_photoFlashAllow -> PrefBinder.save(settings, isChecked, "cis_pref_66")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The key passed here is the one onPreferenceChanged watches in order to refresh
            // tvStartTime and tvEndTime.
            R.id.rlStartTime -> AdLoader.showTimePicker(
                this,
                getString(R.string.start_time),
                "cis_pref_67"
            )
            R.id.rlEndTime -> AdLoader.showTimePicker(
                this,
                getString(R.string.end_time),
                "cis_pref_68"
            )
            R.id.rlRepeatDay -> CommonUtils.showDialogInActivity(RepeatDaysDialog(), this)
            R.id.rlDndAllow -> CommonUtils.showDialogInActivity(DndAllowListDialog(), this)
        }
    }
}
