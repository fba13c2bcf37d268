/*
 * Settings screen for spoken call announcements. onBindingCreated binds five switches to stored
 * preferences and fills the summary rows. initListeners routes row clicks and switch changes back
 * to this activity, and onPreferenceChanged redraws a summary when its key changes. A row either
 * toggles its switch through performClick or opens a dialog that is handed the preference keys, so
 * each summary follows the stored value rather than the click. updateCallViews and the switch
 * handlers keep dependent rows enabled or disabled in step with the master, name-only and
 * unknown-number switches.
 */
package com.ralnezo.calleridspeaker.ui.activities

import base.BaseActivity
import app.dialog.EditTextDialog
import app.dialog.RepeatTimeDialog
import app.dialog.UnknownNumberDialog
import app.dialog.VoiceSliderDialog
import ads.AdLoader
import compat.ServiceStarter
import app.data.SettingsStore
import app.monitor.CommonUtils
import permission.PolicyDialog
import android.app.NotificationManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.work.E_2
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityCallAnnouncerBinding
import prefs.PrefBinder

class CallActivity : BaseActivity<ActivityCallAnnouncerBinding>(R.layout.activity_call_announcer),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    override fun onBindingCreated(binding: ActivityCallAnnouncerBinding, savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar_Activities)!!
        toolbar.title = getString(R.string.announce_call)
        setSupportActionBar(toolbar)

        // Bind switches to their preferences
        with(binding) {
            PrefBinder.bindSwitch(settings, "call_announce_switch", swCallAnnounce)
            PrefBinder.bindSwitch(settings, "call_reduce_ring_volume", swReduceRingVolume)
            PrefBinder.bindSwitch(settings, "call_speak_name_only", swAnnounceNameOnly)
            PrefBinder.bindSwitch(settings, "call_waiting_switch", swCallWaiting)
            PrefBinder.bindSwitch(settings, "call_announce_unknown_number_switch", swAnnounceUnknownNumber)
            // The initial delay is shown through the seconds plural of the stored count.
            tvInitialDelay.text = CommonUtils.getQuantityString2(this@CallActivity, R.plurals.seconds, settings!!.getInt("call_initial_delay"))
            tvAnnounceRepeatTimeCall.text = E_2.announceRepeatSummary(this@CallActivity)
            tvTextBefore.text = settings!!.getString("call_text_before")
            tvTextAfter.text = settings!!.getString("call_text_after")
            // When the speak-number switch is on, the row shows a fixed label. Otherwise it shows
            // the plain-text label, an arrow and the stored name for unknown numbers.
            // onPreferenceChanged builds the same text when either key changes.
            tvCustomizeUnknownNumber.text =
                with(SettingsStore.instance(this@CallActivity)) {
                    if (getBoolean("call_speak_number_of_unknown_number_switch")) {
                        this@CallActivity.getString(R.string.settings_caller_announcement_loud)
                    } else {
                        "${this@CallActivity.getString(R.string.callerAnnouncer_PlainText)}  \u279e  ${getString("call_name_for_unknown_number")}"
                    }
                }

            // Applies the enabling rules to the switch states loaded above.
            updateCallViews(swCallAnnounce.isChecked)

            included.cvAdContainer.let { AdLoader.loadBanner(it, "ca-app-pub-0000000000000000/0000000001") }
        }
    }

    override fun initListeners(binding: ActivityCallAnnouncerBinding) {
        // Set click listeners
        with(binding) {
            rlInitialDelayCall.setOnClickListener(this@CallActivity)
            rlAnnounceRepeatTimeCall.setOnClickListener(this@CallActivity)
            rlInitialDelayCall.setOnClickListener(this@CallActivity)
            rlReduceRingVolume.setOnClickListener(this@CallActivity)
            rlCallAnnounceUnknown.setOnClickListener(this@CallActivity)
            rlCallWaiting.setOnClickListener(this@CallActivity)
            rlCallAnnounceNameOnly.setOnClickListener(this@CallActivity)
            rlCustomizeUnknownNumber.setOnClickListener(this@CallActivity)
            rlTextBefore.setOnClickListener(this@CallActivity)
            rlTextAfter.setOnClickListener(this@CallActivity)

            swCallAnnounce.setOnCheckedChangeListener(this@CallActivity)
            swReduceRingVolume.setOnCheckedChangeListener(this@CallActivity)
            swAnnounceUnknownNumber.setOnCheckedChangeListener(this@CallActivity)
            swCallWaiting.setOnCheckedChangeListener(this@CallActivity)
            swAnnounceNameOnly.setOnCheckedChangeListener(this@CallActivity)
        }
    }

    /**
     * Keys not listed here leave the screen as it is, including the switch keys.
     */
    override fun onPreferenceChanged(key: String) {
        with(currentBinding()) {
            when (key) {
                "call_initial_delay" ->
                    tvInitialDelay.text = CommonUtils.getQuantityString2(this@CallActivity, R.plurals.seconds, settings!!.getInt("call_initial_delay"))
                "call_announce_repeat_times", "call_delay_between" ->
                    tvAnnounceRepeatTimeCall.text = E_2.announceRepeatSummary(this@CallActivity)
                "call_text_before" -> tvTextBefore.text = settings!!.getString("call_text_before")
                "call_text_after" -> tvTextAfter.text = settings!!.getString("call_text_after")
                "call_name_for_unknown_number", "call_speak_number_of_unknown_number_switch" ->
                        tvCustomizeUnknownNumber.text =
                            with(SettingsStore.instance(this@CallActivity)) {
                                if (getBoolean("call_speak_number_of_unknown_number_switch")) this@CallActivity.getString(R.string.settings_caller_announcement_loud)
                                else "${this@CallActivity.getString(R.string.callerAnnouncer_PlainText)}  \u279e  ${
                                    getString(
                                        "call_name_for_unknown_number"
                                    )
                                }"
                            }
            }
        }
    }

    /**
     * Most branches store the new state directly. The ring-volume branch may refuse the change and
     * turn the switch back off instead.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, state: Boolean) {
        when (compoundButton?.id) {
            R.id.sw_call_announce -> {
                settings!!.put(state, "call_announce_switch")
                updateCallViews(state)
            }
            R.id.sw_call_announce_unknown_number -> {
                // The customize row stays usable only while unknown numbers are announced.
                settings!!.put(state, "call_announce_unknown_number_switch")
                E_2.setEnabledRecursively(currentBinding().rlCustomizeUnknownNumber, state)
            }
            R.id.sw_reduce_ring_volume -> {
                // Only on API level N_MR1, turning this on without notification policy access is
                // refused. Setting isChecked to false re-enters this method with state false,
                // which skips the check and stores false. The policy dialog is then shown, and the
                // return keeps the outer call from storing true.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && state) {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ServiceStarter.getSystemService(this, NotificationManager::class.java)?.isNotificationPolicyAccessGranted != true) {
                        currentBinding().swReduceRingVolume.isChecked = false
                        CommonUtils.showDialogInActivity(PolicyDialog().apply {
                            // The dialog's listener receives an intent, and this activity starts
                            // it.
                            listener = { this@CallActivity.startActivity(it) }
                        }, this)
                        return
                    }
                }
                PrefBinder.saveBoolean(settings, state, "call_reduce_ring_volume")
            }
            R.id.sw_call_announce_name_only -> {
                // While name-only is on, the text-before and text-after rows are disabled; turning
                // it off enables them again.
                settings!!.put(state, "call_speak_name_only")
                E_2.setEnabledRecursively(currentBinding().rlTextBefore, !state)
                E_2.setEnabledRecursively(currentBinding().rlTextAfter, !state)
            }
            R.id.sw_callWaiting -> PrefBinder.saveBoolean(settings, state, "call_waiting_switch")
        }
    }

    /**
     * The container is set first; when announcing is on, dependent rows are re-applied after it:
     * text rows are passed false if name-only is on, and the customize row is passed false if
     * unknown numbers are off. Rows already in the other state are left as they are.
     */
    fun updateCallViews(checked: Boolean) {
        with(currentBinding()) {
            E_2.setEnabledRecursively(llCallActivity, checked)
            if (checked) {
                if (swAnnounceNameOnly.isChecked) {
                    E_2.setEnabledRecursively(rlTextBefore, false)
                    E_2.setEnabledRecursively(rlTextAfter, false)
                }
                if (!swAnnounceUnknownNumber.isChecked) {
                    E_2.setEnabledRecursively(rlCustomizeUnknownNumber, false)
                }
            }
            // Always re-enables the master switch after the container call, so announcing can be
            // turned back on even when every other row is disabled.
            swCallAnnounce.isEnabled = true
        }
    }

    /**
     * Rows that have a switch forward to performClick, which toggles the switch and runs
     * onCheckedChanged. The other rows open a dialog whose arguments carry a title and the
     * preference keys.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_initial_delay_call -> {
                val title = getString(R.string.call_announcer_select_initial_dealy)
                CommonUtils.showDialogInActivity(VoiceSliderDialog().apply {
                    arguments = CommonUtils.bundleOf(
                        "TDD_const_1" to title,
                        "TDD_const_2" to "call_initial_delay"
                    )
                }, this)
            }

            // Passes the call repeat count and delay keys. A change to either key refreshes the
            // summary through onPreferenceChanged.
            R.id.rl_announce_how_many_times_call -> {
                CommonUtils.showDialogInActivity(RepeatTimeDialog().apply {
                    arguments = CommonUtils.bundleOf(
                        "const_1" to "call_announce_repeat_times",
                        "const_2" to "call_delay_between"
                    )
                }, this)
            }

            // The text dialogs get a title and the key for their text. When that key changes,
            // onPreferenceChanged shows the new text.
            R.id.rl_text_before -> {
                val title = getString(R.string.callerAnnouncer_TextBefore)
                CommonUtils.showDialogInActivity(EditTextDialog().apply {
                    arguments = CommonUtils.bundleOf(
                        "cis_const_1" to title,
                        "cis_const_2" to "call_text_before"
                    )
                }, this)
            }
            R.id.rl_text_after -> {
                val title = getString(R.string.callerAnnouncer_TextAfter)
                CommonUtils.showDialogInActivity(EditTextDialog().apply {
                    arguments = CommonUtils.bundleOf(
                        "cis_const_1" to title,
                        "cis_const_2" to "call_text_after"
                    )
                }, this)
            }

            R.id.rl_reduce_ring_volume -> currentBinding().swReduceRingVolume.performClick()

            R.id.rl_call_announce_unknown_number -> currentBinding().swAnnounceUnknownNumber.performClick()

            R.id.rl_callWaiting -> currentBinding().swCallWaiting.performClick()

            R.id.rl_call_announce_name_only -> currentBinding().swAnnounceNameOnly.performClick()

            // The unknown-number dialog gets both the name key and the speak-number switch key,
            // the two inputs to this row's summary.
            R.id.rl_customize_unknown_number -> {
                CommonUtils.showDialogInActivity(UnknownNumberDialog().apply {
                    arguments = CommonUtils.bundleOf(
                        "cis_const_UnknownNumberDialog_1" to "call_name_for_unknown_number",
                        "cis_const_UnknownNumberDialog_2" to "call_speak_number_of_unknown_number_switch"
                    )
                }, this
                )
            }
        }
    }
}
