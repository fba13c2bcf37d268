/*
 * Settings screen for announcing WhatsApp calls and messages. bindViews fills each switch,
 * checkbox and summary text from the settings store. setListeners routes row taps and toggles back
 * to this activity. onCheckedChanged writes each new toggle state to its preference key, then
 * updates which rows are visible or enabled. Number pickers open as dialogs that receive
 * preference key names rather than values, and onKeyChanged rebuilds only the summary tied to a
 * changed key.
 */
package com.ralnezo.calleridspeaker.ui.activities

import base.BaseActivity
import ads.AdLoader
import app.data.SettingsStore
import app.dialog.RepeatTimeDialogFragment
import app.dialog.UnknownNumberDialog
import app.dialog.VoiceSliderDialog
import app.monitor.CommonUtils
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.work.E_2
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityWhatsappAnnouncerBinding
import com.bumptech.glide.PermissionChecks
import prefs.PrefBinder

class WhatsAppActivity : BaseActivity<ActivityWhatsappAnnouncerBinding>(R.layout.activity_whatsapp_announcer), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Applies the master switch state to the whole options layout, then makes two exceptions. When
     * on, the customize-unknown-number row is given false again unless the unknown-number switch
     * is checked. When off, the master switch itself is given true afterwards, so it does not end
     * up disabled along with the rows it controls.
     */
    fun updateAnnounceLayout(state: Boolean) {
        E_2.setEnabledRecursively(binding.llWhatsAppActivity, state)
        when {
            state -> {
                if (binding.swAnnounceUnknownNumber.isChecked.not())
                    E_2.setEnabledRecursively(binding.rlWhatsAppCustomizeUnknownNumber, false)
            }
            else ->
                E_2.setEnabledRecursively(binding.swWhatsAppAnnouncer, true)
        }
    }

    override fun bindViews(binding: ActivityWhatsappAnnouncerBinding, savedInstanceState: Bundle?) {
        // Toolbar
        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            title = getString(R.string.whatsapp_account_announcer)
            setSupportActionBar(this)
        }

        PrefBinder.bindSwitch(settings, "cis_35", binding.swWhatsAppAnnouncer)        // Master switch
        PrefBinder.bindSwitch(settings, "cis_pref_71", binding.swWhatsAppCallAnnounce)     // Announce when Call arrives
        PrefBinder.bindSwitch(settings, "cis_pref_72", binding.swWhatsAppMessageAnnounce) // Announce when Message arrives

        // The read-content checkbox is set directly rather than through PrefBinder.bindSwitch. Its
        // later changes are saved in onCheckedChanged through PrefBinder.setPref.
        binding.cbReadWhatsAppContent.isChecked = settings!!.getBoolean("cis_42")

        PrefBinder.bindSwitch(settings, "cis_36", binding.swAnnounceUnknownNumber)
        // The initial call delay is stored as a whole number under cis_37 and shown through the
        // x_seconds plural.
        binding.tvInitialDelayCall.text = CommonUtils.getQuantityString(
            this, R.plurals.x_seconds, settings!!.getInt(
                "cis_37"
            )
        )
        binding.tvAnnounceHowMany.text = PermissionChecks.repeatSummary(this, "cis_39", "cis_38")
        binding.tvAnnounceHowManyCall.text =
            PermissionChecks.repeatSummary(this, "cis_pref_73", "cis_pref_74")

        // If cis_40 is true the row shows the auto-detect label. Otherwise it shows the custom
        // label, an arrow and the stored cis_41 text.
        binding.tvCustomizeUnknownNumber.text = SettingsStore.instance(this).let {
            if (it.getBoolean("cis_40")) getString(R.string.auto_detect) else "${getString(R.string.custom_unknown_number)}  \u279e  ${
                it.getString("cis_41")
            }"
        }

        // These calls apply the switch states just bound to row visibility and enabled state, so
        // the screen opens consistent with the stored settings.
        updateAnnounceLayout(binding.swWhatsAppAnnouncer.isChecked)
        updateCallRows(binding.swWhatsAppCallAnnounce.isChecked)
        updateMessageRows(binding.swWhatsAppMessageAnnounce.isChecked)

        // The banner is placed in the ad container of the included layout.
        AdLoader.loadBanner(binding.included.cvAdContainer, "YOUR_BANNER_AD_UNIT_ID")
    }

    /**
     * Every row and toggle shares this activity as its single listener, and onClick and
     * onCheckedChanged branch on the view id.
     */
    override fun setListeners(binding: ActivityWhatsappAnnouncerBinding) {
        binding.rlInitialDelayWhatsappCall.setOnClickListener(this)
        binding.rlAnnounceCall.setOnClickListener(this)
        binding.rlAnnounceMessage.setOnClickListener(this)
        binding.rlAnnounceHowManyTimesCall.setOnClickListener(this)
        binding.rlAnnounceHowManyTimesMessage.setOnClickListener(this)
        binding.rlWhatsappAnnounceUnknown.setOnClickListener(this)
        binding.rlReadWhatsappContent.setOnClickListener(this)
        binding.rlWhatsAppCustomizeUnknownNumber.setOnClickListener(this)

        binding.swWhatsAppAnnouncer.setOnCheckedChangeListener(this)
        binding.swWhatsAppCallAnnounce.setOnCheckedChangeListener(this)
        binding.swWhatsAppMessageAnnounce.setOnCheckedChangeListener(this)
        binding.swAnnounceUnknownNumber.setOnCheckedChangeListener(this)
        binding.cbReadWhatsAppContent.setOnCheckedChangeListener(this)
    }

    /**
     * Only the keys listed here refresh a summary, and any other key is ignored. Each branch reads
     * the current values from the store again rather than receiving them.
     */
    override fun onKeyChanged(prefKey: String) {
        when (prefKey) {
            "cis_37" -> binding.tvInitialDelayCall.text = CommonUtils.getQuantityString(
                this, R.plurals.x_seconds, settings!!.getInt(
                    "cis_37"
                )
            )

            "cis_39",
            "cis_38" -> binding.tvAnnounceHowMany.text =
                SettingsStore.instance(this).let {
                    // Example: times 1 gives the x_times plural for 1. Times 3 with interval 5
                    // fills times_with_interval with 3 and the x_seconds plural for 5.
                    val times = it.getInt("cis_39")
                    val interval = it.getInt("cis_38")
                    // A single announcement has no interval to show
                    if (times == 1) CommonUtils.getQuantityString(this, R.plurals.x_times, times)
                    else getString(R.string.times_with_interval, times, CommonUtils.getQuantityString(this, R.plurals.x_seconds, interval))
                }

            "cis_pref_73",
            "cis_pref_74" -> binding.tvAnnounceHowManyCall.text =
                SettingsStore.instance(this).let {
                    // Same rule as the message summary, but reading the call pair cis_pref_73 and
                    // cis_pref_74.
                    val times = it.getInt("cis_pref_73")
                    val interval = it.getInt("cis_pref_74")
                    // A single announcement has no interval to show
                    if (times == 1) CommonUtils.getQuantityString(this, R.plurals.x_times, times)
                    else getString(R.string.times_with_interval, times, CommonUtils.getQuantityString(this, R.plurals.x_seconds, interval))
                }

            "cis_40",
            "cis_41" -> binding.tvCustomizeUnknownNumber.text =
                SettingsStore.instance(this).let {
                    if (it.getBoolean("cis_40")) getString(R.string.auto_detect) else "${getString(R.string.custom_unknown_number)}  \u279e  ${
                        it.getString("cis_41")
                    }"
                }
        }
    }


    /**
     * GONE removes the call-only rows from the layout entirely, so no blank space is left when
     * call announcing is off.
     */
    fun updateCallRows(state: Boolean) {
        binding.rlInitialDelayWhatsappCall.visibility = if (state) View.VISIBLE else View.GONE
        binding.rlAnnounceHowManyTimesCall.visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * Message-only rows follow the message switch in the same way.
     */
    fun updateMessageRows(state: Boolean) {
        binding.rlAnnounceHowManyTimesMessage.visibility = if (state) View.VISIBLE else View.GONE
        binding.rlReadWhatsappContent.visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * Each toggle first saves its new state under the key bindViews read it from, then updates the
     * rows that depend on it. A null button or an unlisted id does nothing.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, state: Boolean) {
        when (compoundButton?.id) {
            R.id.swWhatsAppAnnouncer -> {
                settings!!.put(state, "cis_35")
                updateAnnounceLayout(state)
            }

            R.id.swWhatsAppCallAnnounce -> {
                settings!!.put(state, "cis_pref_71")
                updateCallRows(state)
            }

            R.id.swWhatsAppMessageAnnounce -> {
                settings!!.put(state, "cis_pref_72")
                updateMessageRows(state)
            }

            R.id.swAnnounceUnknownNumber -> {
                settings!!.put(state, "cis_36")
                // The customize-unknown-number row is enabled exactly when this switch is on.
                E_2.setEnabledRecursively(binding.rlWhatsAppCustomizeUnknownNumber, state)
            }

            R.id.cbReadWhatsAppContent -> PrefBinder.setPref(
                settings,
                state,
                "cis_42"
            )
        }
    }

    /**
     * Taps on toggle rows call performClick on the matching switch or checkbox. That flips its
     * checked state and so runs through onCheckedChanged, which saves it. The other rows open
     * dialogs.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rlAnnounceCall -> binding.swWhatsAppCallAnnounce.performClick()
            R.id.rlAnnounceMessage -> binding.swWhatsAppMessageAnnounce.performClick()

            R.id.rlAnnounceHowManyTimesCall -> {
                RepeatTimeDialogFragment().apply {
                    // The dialog arguments carry preference key names. const_1 gets the
                    // repeat-count key and const_2 the interval key, matching how onKeyChanged
                    // reads times and interval.
                    arguments =
                            CommonUtils.bundleOf("const_1" to "cis_pref_73", "const_2" to "cis_pref_74")
                }.run {
                    CommonUtils.showDialogInActivity(
                            this,
                            this@WhatsAppActivity
                    )
                }
            }

            R.id.rlAnnounceHowManyTimesMessage -> {
                RepeatTimeDialogFragment().apply {
                    // Same pairing for messages: the count key is cis_39 and the interval key is
                    // cis_38.
                    arguments =
                            CommonUtils.bundleOf("const_1" to "cis_39", "const_2" to "cis_38")
                }.run {
                    CommonUtils.showDialogInActivity(
                            this,
                            this@WhatsAppActivity
                    )
                }
            }

            R.id.rlWhatsappAnnounceUnknown -> {
                binding.swAnnounceUnknownNumber.performClick()
            }

            R.id.rlReadWhatsappContent -> binding.cbReadWhatsAppContent.performClick()
            R.id.rlWhatsAppCustomizeUnknownNumber ->
                UnknownNumberDialog().apply {
                    // The dialog gets the custom-text key cis_41 and the auto-detect flag key
                    // cis_40. These are the two keys onKeyChanged watches to rebuild
                    // tvCustomizeUnknownNumber.
                    arguments = CommonUtils.bundleOf(
                        "cis_const_UnknownNumberDialog_1" to "cis_41",
                        "cis_const_UnknownNumberDialog_2" to "cis_40"
                    )
                }.run {
                    CommonUtils.showDialogInActivity(
                        this,
                        this@WhatsAppActivity
                    )
                }

            R.id.rlInitialDelayWhatsappCall -> VoiceSliderDialog().apply {
                // The slider dialog gets a title string and the key cis_37, which is the same key
                // tvInitialDelayCall displays.
                arguments = CommonUtils.bundleOf(
                    "TDD_const_1" to this@WhatsAppActivity.getString(R.string.initial_delay),
                    "TDD_const_2" to "cis_37"
                )
            }.run {
                CommonUtils.showDialogInActivity(
                    this,
                    this@WhatsAppActivity,
                )
            }
        }
    }
}
