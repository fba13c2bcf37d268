/*
 * Runs the settings screen for spoken SMS announcements. setUpViews fills each row from stored
 * preferences and sets which rows are enabled, and setListeners sends row taps to onClick and
 * toggle changes to onCheckedChanged. A toggle writes its preference at once and enables or
 * disables the rows that depend on it. A tap on a value row opens a dialog whose arguments name
 * the preference keys it edits, and onPreferenceChanged redraws the matching summary when one of
 * those keys changes. The summary text built in setUpViews is built again in onPreferenceChanged,
 * so the two must change together.
 */
package com.ralnezo.calleridspeaker.ui.activities

import base.BaseActivity

import app.dialog.EditTextDialog
import app.dialog.RepeatTimeDialogFragment
import app.dialog.VoiceSliderDialog
import app.dialog.UnknownNumberDialog

import ads.AdLoader

import app.data.SettingsStore

import utils.getQuantityString2
import utils.showDialogInActivity

import android.os.Bundle
import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.Toolbar
import app.monitor.CommonUtils.Companion.bundleOf
import androidx.databinding.ViewDataBinding
import androidx.work.E_2

import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivitySmsAnnouncerBinding

import prefs.bindToPref
import prefs.save

class SmsActivity : BaseActivity<ViewDataBinding>(R.layout.activity_sms_announcer), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    override fun setUpViews(binding: ViewDataBinding, savedInstanceState: Bundle?) {
        // The base class only knows ViewDataBinding, so each method casts to the concrete binding
        // for this layout, and the cast fails at runtime if the layout does not produce that
        // binding.
        val binding = binding as ActivitySmsAnnouncerBinding
        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        toolbar.title = getString(R.string.settings_sms)
        setSupportActionBar(toolbar)

        val swAnnounce = binding.swSMSAnnounce
        bindToPref(settings, "sms_announce_switch", swAnnounce)
        val swUnknown = binding.swAnnounceUnknownNumber
        bindToPref(settings, "sms_announce_unknown_number_switch", swUnknown)
        val cbContent = binding.cbReadSMSContent
        // The checkbox gets its state here instead of through bindToPref, and its changes are
        // saved in onCheckedChanged.
        cbContent.isChecked = settings!!.getBoolean("sms_read_content")
        val swNameOnly = binding.swAnnounceNameOnly
        bindToPref(settings, "sms_speak_name_only", swNameOnly)
        val tvDelay = binding.tvInitialDelay
        // The stored delay is the plural quantity, so a stored 3 gives the "seconds" plural form
        // for 3.
        tvDelay.text = getQuantityString2(R.plurals.seconds, settings!!.getInt("sms_initial_delay"))
        val tvRepeat = binding.tvAnnounceHowMany
        val repeatPrefs = SettingsStore.getInstance(this)
        val repeatTimes = repeatPrefs.getInt("sms_announce_repeat_times")
        val delayBetween = repeatPrefs.getInt("sms_delay_between")
        // A single repeat shows only the count, and the delay between repeats is ignored. With 3
        // repeats and a 5 second gap, the text is a_times_after_b_delay filled with 3 and the
        // seconds text for 5.
        tvRepeat.text = if (repeatTimes == 1) {
            getQuantityString2(R.plurals.count, repeatTimes)
        } else {
            getString(R.string.a_times_after_b_delay, repeatTimes, getQuantityString2(R.plurals.seconds, delayBetween))
        }
        val tvTextBefore = binding.tvTextBefore
        tvTextBefore.text = settings!!.getString("sms_text_before")
        val tvTextAfter = binding.tvTextAfter
        tvTextAfter.text = settings!!.getString("sms_text_after")
        val tvUnknownNumber = binding.tvCustomizeUnknownNumber
        val unknownPrefs = SettingsStore.getInstance(this)
        // While the speak-number flag is set, the row shows the phone-number label. Otherwise it
        // shows the name label, an arrow and the stored custom name.
        tvUnknownNumber.text = if (unknownPrefs.getBoolean("sms_speak_number_of_unknown_number_switch")) {
            getString(R.string.phone_number)
        } else {
            "${getString(R.string.name)}  ➞  ${unknownPrefs.getString("sms_name_for_unknown_number")}"
        }

        // This reads swSMSAnnounce, swAnnounceNameOnly and swAnnounceUnknownNumber, so it has to
        // run after those switches are bound above.
        setSmsOptionsEnabled(binding.swSMSAnnounce.isChecked)

        // The banner goes into the ad container of the included layout, reached through the
        // activity's own binding property.
        AdLoader.loadBanner(
            (this.binding as ActivitySmsAnnouncerBinding).included.cvAdContainer, "ca-app-pub-0000000000000000/0000000000"
        )
    }

    /**
     * The activity itself is the click and checked-change listener. Each row takes clicks, and the
     * four toggles report state changes.
     */
    override fun setListeners(binding: ViewDataBinding) {
        val binding = binding as ActivitySmsAnnouncerBinding
        binding.rlInitialDelaySms.setOnClickListener(this)
        binding.rlAnnounceHowManyTimes.setOnClickListener(this)
        binding.rlSmsAnnounceUnknown.setOnClickListener(this)
        binding.rlReadSmsContent.setOnClickListener(this)
        binding.rlSmsAnnounceNameOnly.setOnClickListener(this)
        binding.rlCustomizeUnknownNumber.setOnClickListener(this)
        binding.rlTextBefore.setOnClickListener(this)
        binding.rlTextAfter.setOnClickListener(this)
        binding.swSMSAnnounce.setOnCheckedChangeListener(this)
        binding.swAnnounceUnknownNumber.setOnCheckedChangeListener(this)
        binding.swAnnounceNameOnly.setOnCheckedChangeListener(this)
        binding.cbReadSMSContent.setOnCheckedChangeListener(this)
    }

    @Suppress("REDUNDANT_ELSE_IN_WHEN")
    override fun onPreferenceChanged(key: String) {
        // Only the keys for summary text are handled here. The toggle keys fall through to the
        // empty else branch, because the toggles already show their own state.
        when (key) {
            "sms_initial_delay" -> (binding as ActivitySmsAnnouncerBinding).let {
                it.tvInitialDelay.text = getQuantityString2(R.plurals.seconds, settings!!.getInt("sms_initial_delay"))
            }

            "sms_announce_repeat_times", "sms_delay_between" -> (binding as ActivitySmsAnnouncerBinding).let {
                val repeatPrefs = SettingsStore.getInstance(this)
                val repeatTimes = repeatPrefs.getInt("sms_announce_repeat_times")
                val delayBetween = repeatPrefs.getInt("sms_delay_between")
                it.tvAnnounceHowMany.text = if (repeatTimes == 1) {
                    getQuantityString2(R.plurals.count, repeatTimes)
                } else {
                    getString(R.string.a_times_after_b_delay, repeatTimes, getQuantityString2(R.plurals.seconds, delayBetween))
                }
            }

            "sms_speak_number_of_unknown_number_switch", "sms_name_for_unknown_number" -> (binding as ActivitySmsAnnouncerBinding).let {
                val unknownPrefs = SettingsStore.getInstance(this)
                it.tvCustomizeUnknownNumber.text = if (unknownPrefs.getBoolean("sms_speak_number_of_unknown_number_switch")) {
                    getString(R.string.phone_number)
                } else {
                    "${getString(R.string.name)}  ➞  ${unknownPrefs.getString("sms_name_for_unknown_number")}"
                }
            }

            "sms_text_before" -> (binding as ActivitySmsAnnouncerBinding).let { it.tvTextBefore.text = settings!!.getString("sms_text_before") }

            "sms_text_after" -> (binding as ActivitySmsAnnouncerBinding).let { it.tvTextAfter.text = settings!!.getString("sms_text_after") }

            else -> {}
        }
    }

    /**
     * When announcing is on, the text rows follow the inverse of the name-only switch and the
     * unknown-number row follows its own switch. This matches the per-switch handlers in
     * onCheckedChanged. The container call comes before these, so it doesn't enable them again.
     */
    fun setSmsOptionsEnabled(enable: Boolean) {
        val binding = this.binding as ActivitySmsAnnouncerBinding
        E_2.setEnabledRecursively(binding.llSMSContainer, enable)
        if (enable) {
            if (binding.swAnnounceNameOnly.isChecked) {
                E_2.setEnabledRecursively(binding.rlTextBefore, false)
                E_2.setEnabledRecursively(binding.rlTextAfter, false)
            }
            if (!binding.swAnnounceUnknownNumber.isChecked) {
                E_2.setEnabledRecursively(binding.rlCustomizeUnknownNumber, false)
            }
        }
        // The master switch is set enabled after the container call, whatever that call did, so
        // announcing can always be turned back on.
        binding.swSMSAnnounce.isEnabled = true
    }

    /**
     * This runs for direct toggles and also for the performClick calls in onClick. In each case
     * the preference is written before the dependent rows change.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.swSMSAnnounce -> {
                settings!!.put(isChecked, "sms_announce_switch")
                // The master toggle reapplies every dependent state through setSmsOptionsEnabled,
                // not just the container.
                setSmsOptionsEnabled(isChecked)
            }

            R.id.cbReadSMSContent -> settings.save(isChecked, "sms_read_content")

            R.id.swAnnounceUnknownNumber -> {
                settings!!.put(isChecked, "sms_announce_unknown_number_switch")
                // The customize row for unknown numbers follows this switch, the same rule
                // setSmsOptionsEnabled applies when announcing is on.
                E_2.setEnabledRecursively((binding as ActivitySmsAnnouncerBinding).rlCustomizeUnknownNumber, isChecked)
            }

            R.id.swAnnounceNameOnly -> {
                settings!!.put(isChecked, "sms_speak_name_only")
                (binding as ActivitySmsAnnouncerBinding).let {
                    // The text-before and text-after rows are enabled only while name-only is off.
                    E_2.setEnabledRecursively(it.rlTextBefore, !isChecked)
                    E_2.setEnabledRecursively(it.rlTextAfter, !isChecked)
                }
            }
        }
    }

    /**
     * Value rows open a dialog. Toggle rows forward the tap to their control with performClick,
     * which flips it and so reaches onCheckedChanged.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rlInitialDelaySms -> {
                VoiceSliderDialog().apply {
                    // The dialog gets a title and the preference key it edits. When that key
                    // changes, onPreferenceChanged refreshes tvInitialDelay.
                    arguments = bundleOf(
                        "TDD_const_1" to this@SmsActivity.getString(R.string.initial_delay),
                        "TDD_const_2" to "sms_initial_delay"
                    )
                }.also { it.showDialogInActivity(this) }
            }

            R.id.rlAnnounceHowManyTimes -> {
                RepeatTimeDialogFragment().apply {
                    // Both keys go to one dialog, and either one changing triggers the shared
                    // repeat branch in onPreferenceChanged.
                    arguments = bundleOf(
                        "const_1" to "sms_announce_repeat_times",
                        "const_2" to "sms_delay_between"
                    )
                }.also { it.showDialogInActivity(this) }
            }

            R.id.rlSmsAnnounceUnknown -> (binding as ActivitySmsAnnouncerBinding).swAnnounceUnknownNumber.performClick()

            R.id.rlSmsAnnounceNameOnly -> (binding as ActivitySmsAnnouncerBinding).swAnnounceNameOnly.performClick()

            R.id.rlCustomizeUnknownNumber -> {
                UnknownNumberDialog().apply {
                    // These two keys match the unknown-number branch of onPreferenceChanged, which
                    // redraws tvCustomizeUnknownNumber.
                    arguments = bundleOf(
                        "cis_const_UnknownNumberDialog_1" to "sms_name_for_unknown_number",
                        "cis_const_UnknownNumberDialog_2" to "sms_speak_number_of_unknown_number_switch"
                    )
                }.also { it.showDialogInActivity(this) }
            }

            R.id.rlReadSmsContent -> (binding as ActivitySmsAnnouncerBinding).cbReadSMSContent.performClick()

            // The same dialog class serves text before and text after. Only the title and the
            // preference key differ.
            R.id.rlTextBefore -> EditTextDialog().apply {
                arguments = bundleOf(
                    "cis_const_1" to this@SmsActivity.getString(R.string.text_before),
                    "cis_const_2" to "sms_text_before"
                )
            }.also {
                it.showDialogInActivity(this)
            }

            // Saving here changes "sms_text_after", which updates tvTextAfter through
            // onPreferenceChanged.
            R.id.rlTextAfter -> EditTextDialog().apply {
                arguments = bundleOf(
                    "cis_const_1" to this@SmsActivity.getString(R.string.text_after),
                    "cis_const_2" to "sms_text_after"
                )
            }.also {
                it.showDialogInActivity(this)
            }
        }
    }
}
