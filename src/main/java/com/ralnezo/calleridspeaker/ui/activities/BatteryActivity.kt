/*
 * Settings screen for battery announcements and the full-charge alarm. onBindingCreated binds five
 * switches to stored preferences and fills the summary rows. initListeners wires clicks and checks
 * and starts observing the unique full-charge alarm work, and onSharedPreferenceChanged redraws a
 * summary whenever its key is written. The WorkManager observer is the only code that sets
 * fullChargeAlarmActive and isPlaying, and the click handlers read those flags to decide whether
 * to cancel or enqueue that work. The master switch enables or disables the other rows and starts
 * or stops BatteryService.
 */
package com.ralnezo.calleridspeaker.ui.activities

import base.BaseActivity
import dialogs.AlarmTypeDialog
import app.dialog.BatteryLevelDialog
import app.dialog.BatteryThresholdDialog
import app.dialog.CisPercentageDialog
import app.dialog.RepeatTimeDialogFragment
import ads.AdLoader
import compat.ServiceStarter
import app.data.SettingsStore
import app.monitor.CommonUtils
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.work.E_2
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import androidx.work.WorkInfo
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityBatteryBinding
import com.ralnezo.calleridspeaker.services.BatteryService
import prefs.PrefBinder

class BatteryActivity : BaseActivity<ActivityBatteryBinding>(R.layout.activity_battery),
    View.OnClickListener, CompoundButton.OnCheckedChangeListener,
    SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * True while the unique full-charge alarm work has a running or enqueued item, and only the
     * work observer sets it. A click on the full-charge row cancels the work when this is true and
     * enqueues it when it is false.
     */
    var fullChargeAlarmActive = false

    /** True while the test alarm work is unfinished; the play button then stops it. */
    var isPlaying = false

    override fun onBindingCreated(binding: ActivityBatteryBinding, savedInstanceState: Bundle?) {
        val toolbar: Toolbar = findViewById(R.id.toolbar_Activities)!!
        toolbar.title = getString(R.string.announce_battery_level)
        setSupportActionBar(toolbar)

        // Bind switches to their preferences
        PrefBinder.bindSwitch(settings, "cis_pref_48", binding.swBatteryAndChargeAlert)
        PrefBinder.bindSwitch(settings, "cis_pref_49", binding.swBatteryLevel)
        PrefBinder.bindSwitch(settings, "cis_pref_51", binding.swBatteryLowAlert)
        PrefBinder.bindSwitch(settings, "cis_pref_54", binding.swChargerAlert)
        PrefBinder.bindSwitch(settings, "cis_pref_55", binding.swFullCharge)
        // Writes the stored value back unchanged. It also sets the full-charge subtitle and shows
        // the alarm type row only when the feature is on.
        setFullChargeEnabled(settings!!.getBoolean("cis_pref_55"))
        binding.tvBatteryLowSubtitle.text =
            getString(R.string.battery_notification_text, settings!!.getInt("const_pref_128"))
        binding.tvBatterLevelSubtitle.text =
            getString(R.string.battery_level_subtitle, settings!!.getInt("cis_pref_50"))

        // Announcement repeat count and delay between repeats
        binding.tvAnnounceHowMany.text = with(SettingsStore.instance(this)) {
            val times = getInt("cis_pref_52")
            val delay = getInt("cis_pref_53")
            when (times) {
                1 -> CommonUtils.getQuantityString2(this@BatteryActivity, R.plurals.time, times)
                else -> {
                    val delayText = CommonUtils.getQuantityString2(this@BatteryActivity, R.plurals.seconds, delay)
                    this@BatteryActivity.getString(R.string.announce_times_template,
                        times,
                        delayText
                    )
                }
            }
        }

        // A stored value other than the two known alarm types shows an empty label.
        binding.tvAlarmType.text = when (settings!!.getString("const_pref_124")) {
            "alarm_type_ringtone" -> getString(R.string.ringtone)
            "alarm_type_announcement" -> getString(R.string.announcement)
            else -> ""
        }

        // Applies the master switch state to the other rows so they match the stored setting from
        // the start.
        updateBatteryViews(binding.swBatteryAndChargeAlert.isChecked)

        AdLoader.loadBanner(binding.included.cvAdContainer, "ca-app-pub-0000000000000000/0000000000")
    }

    override fun initListeners(binding: ActivityBatteryBinding) {
        // Unregistered in onDestroy. Between the two calls, every preference write reaches
        // onSharedPreferenceChanged.
        settings!!.prefs.registerOnSharedPreferenceChangeListener(this)

        binding.rlAnnounceHowManyTimes.setOnClickListener(this)
        binding.rlBatteryLevelAlert.setOnClickListener(this)
        binding.rlBatteryLowLevelAlert.setOnClickListener(this)
        binding.rlBatteryChargerPlug.setOnClickListener(this)
        binding.rlFullChargeAlarm.setOnClickListener(this)
        binding.rlAlarmType.setOnClickListener(this)

        binding.swBatteryAndChargeAlert.setOnCheckedChangeListener(this)
        binding.swBatteryLevel.setOnCheckedChangeListener(this)
        binding.swBatteryLowAlert.setOnCheckedChangeListener(this)
        binding.swChargerAlert.setOnCheckedChangeListener(this)
        binding.swFullCharge.setOnCheckedChangeListener(this)

        currentBinding().btnPlay.setOnClickListener(this)

        // The LiveData is tied to this activity's lifecycle. Changing swFullCharge.isChecked below
        // fires onCheckedChanged, which goes through setFullChargeEnabled and stores the new
        // state. Enqueued work that is not running stores false, running work stores true, and the
        // fallback case re-reads the stored value, so nothing changes.
        WorkManager.getInstance(this).getWorkInfosForUniqueWorkLiveData("com.ralnezo.FullChargeAlarmWorker")
            .observe(
                this,
                Observer { workInfo: List<WorkInfo> ->
                    workInfo.let {
                        // Only the first work item sets the play button. An empty list leaves the
                        // flag and icon unchanged.
                        it.firstOrNull()?.let { first ->
                            isPlaying = !first.state.isFinished
                            binding.btnPlay.icon = ContextCompat.getDrawable(this, if (isPlaying) R.drawable.ic_stop_alarm else R.drawable.ic_play_alarm)
                        }
                        if (it.isNotEmpty()) {
                            val runningFC = it.find { it.state == WorkInfo.State.RUNNING } != null
                            val enqueuedFC = it.find { it.state == WorkInfo.State.ENQUEUED } != null
                            // Running wins over enqueued when both states appear in the list.
                            when {
                                runningFC -> {
                                    fullChargeAlarmActive = true
                                    binding.swFullCharge.isChecked = true
                                }
                                enqueuedFC -> {
                                    fullChargeAlarmActive = true
                                    binding.swFullCharge.isChecked = false
                                }
                                else -> {
                                    fullChargeAlarmActive = false
                                    binding.swFullCharge.isChecked = settings!!.getBoolean("cis_pref_55")
                                }
                            }
                        } else { // no work is running
                            fullChargeAlarmActive = false
                            binding.swFullCharge.isChecked = settings!!.getBoolean("cis_pref_55")
                        }
                    }
                }
            )
    }

    /**
     * When the master switch is off, this disables the whole battery layout. It then re-enables
     * the ad container and the master switch itself, so the feature can still be turned back on.
     * With checked true, all three calls enable their views.
     */
    fun updateBatteryViews(checked: Boolean) {
        E_2.setEnabledRecursively(currentBinding().llBatteryActivity, checked)
        E_2.setEnabledRecursively(currentBinding().included.cvAdContainer, true)
        E_2.setEnabledRecursively(currentBinding().swBatteryAndChargeAlert, true)
    }

    /**
     * Reads the switch's checked state, not the stored preference, so the switch must be updated
     * before this text is asked for. The percentage comes from its own key.
     */
    fun getFullChargeSubtitle(): String {
        return if (currentBinding().swFullCharge.isChecked) {
            getString(R.string.full_charge_alarm_percentage, settings!!.getInt("cis_pref_56"))
        } else {
            getString(R.string.repeat_disabled)
        }
    }

    fun setFullChargeEnabled(state: Boolean) {
        settings!!.put(state, "cis_pref_55")
        currentBinding().tvFullChargeSubtitle.text = getFullChargeSubtitle()

        currentBinding().llAlarmType.visibility = if (state) View.VISIBLE else View.GONE
    }

    /**
     * Each branch writes the new switch state to its own key. The full-charge branch goes through
     * setFullChargeEnabled so that the subtitle and the alarm type row follow the change.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton?, state: Boolean) {
        when (compoundButton?.id) {
            R.id.sw_battery_and_charge_alert -> {
                updateBatteryViews(state)
                PrefBinder.saveBoolean(settings, state, "cis_pref_48")
                // Turning the master switch on starts BatteryService as a foreground service;
                // turning it off stops it with stopService.
                if (state) ServiceStarter.startForegroundService(this, Intent(this, BatteryService::class.java))
                else stopService(Intent(this, BatteryService::class.java))
            }
            R.id.sw_battery_level -> PrefBinder.saveBoolean(settings, state, "cis_pref_49")
            R.id.sw_battery_charger_plug -> PrefBinder.saveBoolean(settings, state, "cis_pref_54")
            R.id.sw_battery_low_alert -> PrefBinder.saveBoolean(settings, state, "cis_pref_51")
            R.id.sw_full_charge -> setFullChargeEnabled(state)
        }
    }

    /** Cancels the full-charge alarm work when [active], else enqueues it. */
    private fun toggleFullChargeAlarm(active: Boolean) {
        if (active) {
            WorkManager.getInstance(this)
                .cancelUniqueWork("com.ralnezo.FullChargeAlarmWorker")
        } else {
            // KEEP leaves any unfinished work with this name in place instead of replacing it.
            // Repeated clicks made before the observer updates therefore do not start a second
            // alarm.
            WorkManager.getInstance(this).enqueueUniqueWork(
                "com.ralnezo.FullChargeAlarmWorker",
                ExistingWorkPolicy.KEEP,
                CommonUtils.buildAlarmWorkRequest(this, null)
            )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_battery_level_alert ->
                CommonUtils.showDialogInActivity(BatteryLevelDialog(), this)
            R.id.rl_battery_low_level_alert ->
                CommonUtils.showDialogInActivity(BatteryThresholdDialog(), this)

            // The repeat dialog gets the two preference keys as arguments. When either key
            // changes, onSharedPreferenceChanged rebuilds the repeat summary.
            R.id.rl_announce_how_many_times_battery -> {
                CommonUtils.showDialogInActivity(RepeatTimeDialogFragment().apply {
                    arguments = CommonUtils.bundleOf(
                        "const_1" to "cis_pref_52",
                        "const_2" to "cis_pref_53"
                    )
                }, this)
            }

            // performClick toggles the switch, and the switch's listener then stores the new
            // value.
            R.id.rl_battery_charger_plug -> currentBinding().swChargerAlert.performClick()

            R.id.rl_battery_low_percentage ->
                CommonUtils.showDialogInActivity(CisPercentageDialog(), this)

            R.id.rl_full_charge_alarm -> toggleFullChargeAlarm(fullChargeAlarmActive)

            // Test play: starts the saved alarm, or stops it while it plays.
            R.id.btnPlay -> toggleFullChargeAlarm(isPlaying)

            R.id.rl_alarm_type -> {
                CommonUtils.showDialogInActivity(AlarmTypeDialog(), this)
            }
        }
    }

    /**
     * Cancels the full-charge alarm work each time the screen is paused, before the base class
     * runs. A test alarm started here therefore stops once the user leaves.
     */
    override fun onPause() {
        WorkManager.getInstance(this)
            .cancelUniqueWork("com.ralnezo.FullChargeAlarmWorker")
        super.onPause()
    }

    override fun onDestroy() {
        // Pairs with the registration in initListeners, so preference writes no longer call back
        // into this activity after it is destroyed.
        settings!!.prefs.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }

    /**
     * Only the listed keys change a label. Any other key, including the switch keys, is ignored
     * here.
     */
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        with(currentBinding()) {
            when (key) {
                "const_pref_128" -> tvBatteryLowSubtitle.text =
                    getString(R.string.battery_notification_text, settings!!.getInt("const_pref_128"))
                "cis_pref_50" -> tvBatterLevelSubtitle.text =
                    getString(R.string.battery_level_subtitle, settings!!.getInt("cis_pref_50"))
                "cis_pref_52", "cis_pref_53" -> {
                    tvAnnounceHowMany.text = with(SettingsStore.instance(this@BatteryActivity)) {
                        val times = getInt("cis_pref_52")
                        val delay = getInt("cis_pref_53")
                        when (times) {
                            1 -> CommonUtils.getQuantityString2(this@BatteryActivity, R.plurals.time, times)
                            else -> {
                                val delayText = CommonUtils.getQuantityString2(this@BatteryActivity, R.plurals.seconds, delay)
                                this@BatteryActivity.getString(R.string.announce_times_template,
                                    times,
                                    delayText
                                )
                            }
                        }
                    }
                }
                "cis_pref_56" -> tvFullChargeSubtitle.text = getFullChargeSubtitle()

                "const_pref_124" -> tvAlarmType.text = when (settings!!.getString("const_pref_124")) {
                    "alarm_type_ringtone" -> getString(R.string.ringtone)
                    "alarm_type_announcement" -> getString(R.string.announcement)
                    else -> ""
                }
            }
        }
    }
}
