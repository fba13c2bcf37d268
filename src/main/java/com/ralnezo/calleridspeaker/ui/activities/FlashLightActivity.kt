/*
 * Settings screen for flash alerts. bindViews fills the summary texts and binds seven switches to
 * their preference keys, and bindListeners attaches the click and check handlers. The call, SMS
 * and notification switches are gated on a permission: if it is missing, the switch unchecks
 * itself, asks for the permission and stores true only after a grant. Rows open dialogs that edit
 * preferences, and onPreferenceChanged refreshes the matching summary. Leaving the screen cancels
 * the unique work named com.ralnezo.FlashWorker.
 */
package com.ralnezo.calleridspeaker.ui.activities

import ads.AdLoader
import base.BaseActivity
import app.monitor.CommonUtils
import app.dialog.FlashBatteryLevelDialog
import app.dialog.FlashCountDialogFragment
import app.dialog.FlashDialogFragment
import app.dialog.ModeSelectDialogFragment
import helpers.IntentHelper
import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.media.session.PermissionHelpers
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.work.E_2
import androidx.work.WorkManager
import callbacks.ResultCallback
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityFlashAlertsBinding
import com.bumptech.glide.PermissionChecks
import prefs.PrefBinder

class FlashLightActivity : BaseActivity<ActivityFlashAlertsBinding>(R.layout.activity_flash_alerts),
    CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    override fun bindViews(binding: ActivityFlashAlertsBinding, savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.flash_alert)
        setSupportActionBar(toolbar)

        binding.tvFlashPattern.text = IntentHelper.getFlashPatternText(this)
        binding.tvFlashMode.text = PermissionHelpers.flashModeSummary(this)
        binding.tvNumberOfFlash.text = E_2.flashCountSummary(this)
        // The stored level is formatted into R.string.level, so a stored 20 fills that string's
        // placeholder with 20. The same line runs again in onPreferenceChanged.
        binding.tvBatteryPercent.text =  getString(R.string.level, settings!!.getInt("flash_battery_level"))

        PrefBinder.bind(settings, "flash_alert_switch", binding.swFlashAlert)
        PrefBinder.bind(settings, "flash_alert_switch_call", binding.swFlashCall)
        PrefBinder.bind(settings, "flash_alert_switch_sms", binding.swFlashSMS)
        PrefBinder.bind(settings, "flash_notification_app_switch", binding.swFlashNotification)
        PrefBinder.bind(settings, "disable_flash_when_screen_on", binding.swScreenON)
        PrefBinder.bind(settings, "disable_flash_by_shake", binding.swShakePhone)
        PrefBinder.bind(settings, "disable_flash_by_power_button", binding.swPowerButton)

        // Only the off state is applied here; when the master switch is on, the dependent views
        // keep their default enabled state.
        if(settings!!.getBoolean("flash_alert_switch").not())
            updateAlertOptions(false)

        AdLoader.loadBanner(binding.included.cvAdContainer, "YOUR_AD_UNIT_ID")
    }

    override fun bindListeners(binding: ActivityFlashAlertsBinding) {
        binding.tvNotificationApps.setOnClickListener(this)
        binding.rlFlashPattern.setOnClickListener(this)
        binding.rlNumberOfFlash.setOnClickListener(this)
        binding.rlAllowFlashInMode.setOnClickListener(this)
        binding.llBatteryPercentage.setOnClickListener(this)

        binding.swFlashAlert.setOnCheckedChangeListener(this)
        binding.swFlashCall.setOnCheckedChangeListener(this)
        binding.swFlashSMS.setOnCheckedChangeListener(this)
        binding.swFlashNotification.setOnCheckedChangeListener(this)
        binding.swScreenON.setOnCheckedChangeListener(this)
        binding.swShakePhone.setOnCheckedChangeListener(this)
        binding.swPowerButton.setOnCheckedChangeListener(this)
    }

    /**
     * Keys are grouped by summary, so a change to either the on time or the off time redraws the
     * same pattern text.
     */
    override fun onPreferenceChanged(key: String) {
        when (key) {
            "flash_on_time",
            "flash_off_time" ->
                binding.tvFlashPattern.text = IntentHelper.getFlashPatternText(this)
            "flash_battery_level" ->
                binding.tvBatteryPercent.text =  getString(R.string.level, settings!!.getInt("flash_battery_level"))
            "flash_count_sms",
            "flash_count_notification" ->
                binding.tvNumberOfFlash.text = E_2.flashCountSummary(this)
            "flash_switch_mode_silent",
            "flash_switch_mode_vibrate",
            "flash_switch_mode_normal" ->
                binding.tvFlashMode.text = PermissionHelpers.flashModeSummary(this)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Covers only the call switch, the SMS switch and the notification-apps row. The notification
     * switch and the three disable-by switches stay enabled whatever the master state.
     */
    private fun updateAlertOptions(isEnabled: Boolean) {
        E_2.setEnabledRecursively(binding.swFlashCall, isEnabled)
        E_2.setEnabledRecursively(binding.swFlashSMS, isEnabled)
        E_2.setEnabledRecursively(binding.tvNotificationApps, isEnabled)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.sw_flash_alert -> {
                // The value is saved before the dependent views are toggled.
                settings!!.put(isChecked, "flash_alert_switch")
                updateAlertOptions(isChecked)
            }
            R.id.sw_flash_call -> {
                // Setting isChecked to false re-enters onCheckedChanged with isChecked false. That
                // takes the else branch and saves false, and the callback writes true only after a
                // grant, so a denial leaves the preference false.
                if (isChecked && !PermissionChecks.isGranted(this, Manifest.permission.READ_PHONE_STATE)) {
                    binding.swFlashCall.isChecked = false
                    E_2.requestPermissions(this, arrayOf(Manifest.permission.READ_PHONE_STATE), object : ResultCallback {
                        override fun invoke(granted: Boolean) {
                            if (granted)
                                settings!!.put(true, "flash_alert_switch_call")
                        }
                    })
                } else
                    PrefBinder.save(settings, isChecked, "flash_alert_switch_call")
            }
            R.id.sw_flash_SMS -> {
                // SMS flashing is gated on notification access rather than on an SMS permission,
                // and it follows the same uncheck, request, store-on-grant sequence as the call
                // switch.
                if (isChecked && !PermissionHelpers.hasNotificationAccess(this)) {
                    binding.swFlashSMS.isChecked = false
                    IntentHelper.requestPermission(this) { granted ->
                        if (granted)
                            settings!!.put(true, "flash_alert_switch_sms")
                    }
                } else
                    PrefBinder.save(settings, isChecked, "flash_alert_switch_sms")
            }
            R.id.sw_flash_notification -> {
                // Uses the same notification-access check and request as the SMS switch, but
                // stores its own key.
                if (isChecked && !PermissionHelpers.hasNotificationAccess(this)) {
                    binding.swFlashNotification.isChecked = false
                    IntentHelper.requestPermission(this) { granted ->
                        if (granted)
                            settings!!.put(true, "flash_notification_app_switch")
                    }
                } else
                    PrefBinder.save(settings, isChecked, "flash_notification_app_switch")
            }
            // The three disable-by switches need no permission and are saved directly.
            R.id.sw_ScreenOn -> PrefBinder.save(settings, isChecked, "disable_flash_when_screen_on")
            R.id.sw_shake_phone -> PrefBinder.save(settings, isChecked, "disable_flash_by_shake")
            R.id.sw_PowerButton -> PrefBinder.save(settings, isChecked, "disable_flash_by_power_button")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The notification apps screen opens directly when `PermissionHelpers.hasNotificationAccess` passes. Otherwise it opens
            // only after the request reports a grant.
            R.id.tv_notification_apps -> {
                if (PermissionHelpers.hasNotificationAccess(this))
                    startActivity(Intent(this, NotificationActivity::class.java))
                else
                    IntentHelper.requestPermission(this) { granted ->
                        if (granted)
                            startActivity(Intent(this, NotificationActivity::class.java))
                    }
            }
            R.id.rlFlashPattern -> CommonUtils.showDialogInActivity(FlashDialogFragment(), this)
            R.id.rlAllowFlashInMode -> {
                val title = getString(R.string.allow_flash)
                val dialog = ModeSelectDialogFragment().apply {
                    // Passes the title and the three mode keys. These are the same keys
                    // onPreferenceChanged watches in order to refresh tvFlashMode.
                    arguments = bundleOf(
                        Pair("cis_const_mode_select_dialog_1", title),
                        Pair("cis_const_mode_select_dialog_2", "flash_switch_mode_normal"),
                        Pair("cis_const_mode_select_dialog_3", "flash_switch_mode_vibrate"),
                        Pair("cis_const_mode_select_dialog_4", "flash_switch_mode_silent")
                    )
                }
                CommonUtils.showDialogInActivity(dialog, this)
            }
            // The flash-count dialog edits the keys that onPreferenceChanged maps to
            // tvNumberOfFlash.
            R.id.rlNumberOfFlash -> CommonUtils.showDialogInActivity(FlashCountDialogFragment(), this)
            R.id.ll_BatteryPercentage -> CommonUtils.showDialogInActivity(FlashBatteryLevelDialog(), this)
        }
    }

    override fun onPause() {
        // Every time this screen leaves the foreground, any unique work under this name is
        // cancelled before the superclass pause runs.
        WorkManager.getInstance(this)
            .cancelUniqueWork("com.ralnezo.FlashWorker")
        super.onPause()
    }
}
