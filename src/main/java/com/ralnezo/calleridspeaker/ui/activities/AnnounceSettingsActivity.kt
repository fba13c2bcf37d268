/*
 * Shows the announcement settings screen. LiveData from TtsManager fills the engine, language and
 * test-button labels. The other subtitles are computed from settings at start and recomputed in
 * onSettingChanged when their keys change. Each row click opens a dialog through
 * showDialogInActivity, some with a Bundle naming the setting keys involved. Speech is stopped
 * whenever the activity pauses.
 */
package com.ralnezo.calleridspeaker.ui.activities

import android.os.Bundle
import android.support.v4.media.session.PermissionHelpers
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.monitor.CommonUtils.Companion.bundleOf
import androidx.work.E_2
import ads.AdLoader
import base.BaseActivity
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.ActivityAnnounceSettingsBinding
import app.dialog.AlertDialogFragment
import app.dialog.AnnounceVolumeDialog
import app.dialog.EditTextDialog
import app.dialog.ModeSelectDialogFragment
import app.dialog.ShakeAndPowerSettingsDialog
import app.dialog.SpeechRateDialog
import app.dialog.TtsEngineDialog
import app.dialog.TtsLanguageDialogFragment
import gesture.gestureSummary
import app.monitor.CommonUtils.Companion.showDialogInActivity
import prefs.SpeechRateSummary
import app.ads.TtsManager

/**
 * The activity is the single click listener for every clickable row and button, and onClick
 * dispatches on the view id.
 */
class AnnounceSettingsActivity : BaseActivity<ActivityAnnounceSettingsBinding>(layoutId = R.layout.activity_announce_settings),
    View.OnClickListener {

    override fun initViews(binding: ActivityAnnounceSettingsBinding, savedInstanceState: Bundle?) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)!!
        toolbar.title = getString(R.string.titleAnnounceSettings)
        setSupportActionBar(toolbar)

        // Observers are tied to this activity's lifecycle; each LiveData update rewrites its
        // label.
        TtsManager.get(this).engineLabel.observe(this) { binding.tvTtsEnginesSubtitle.text = it }
        TtsManager.get(this).languageName.observe(this) { binding.tvTtsLanguageSubtitle.text = it }
        TtsManager.get(this).status.observe(this) { binding.btnTestAnnouncement.text = it }

        binding.tvTestingText.text = settings!!.getString("voice_testing_text")
        binding.tvGestureSubtitle.text = gestureSummary(this)
        binding.tvAnnounceSpeedSubtitle.text = SpeechRateSummary.summary(this)
        binding.tvAnnounceModeSubtitle.text = PermissionHelpers.announceModeSummary(this)
        // Loads an ad into the included container using a fixed unit id.
        AdLoader.load(binding.included.cvAdContainer, "ca-app-pub-0000000000000000/0000000000")
    }

    override fun setClickListeners(binding: ActivityAnnounceSettingsBinding) {
        binding.tvTestingText.setOnClickListener(this)
        binding.btnTestAnnouncement.setOnClickListener(this)
        binding.rlAnnounceSpeed.setOnClickListener(this)
        binding.rlAnnounceMode.setOnClickListener(this)
        binding.rlAnnounceVolume.setOnClickListener(this)
        binding.rlGestures.setOnClickListener(this)
        binding.rlTtsEngines.setOnClickListener(this)
        binding.rlTtsLanguage.setOnClickListener(this)
        binding.btnWhatIsTts.setOnClickListener(this)
        binding.btnTTSSettings.setOnClickListener(this)
    }

    /**
     * Several keys map to one summary, so a change to any of them rebuilds it; keys not listed
     * leave the screen unchanged.
     */
    override fun onSettingChanged(key: String) {
        when (key) {
            "voice_testing_text" -> binding.tvTestingText.text = settings!!.getString("voice_testing_text")
            "voice_announce_normal",
            "voice_announce_vibrate",
            "voice_announce_silent" -> binding.tvAnnounceModeSubtitle.text = PermissionHelpers.announceModeSummary(this)
            "const_pref_98", "const_pref_97" -> binding.tvGestureSubtitle.text = gestureSummary(this)
            "tts_speech_rate" -> binding.tvAnnounceSpeedSubtitle.text = SpeechRateSummary.summary(this)
        }
    }

    /**
     * Stops speech before the base onPause, so a test announcement does not keep playing after the
     * screen is left.
     */
    override fun onPause() {
        TtsManager.get(this).tts.stop()
        super.onPause()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.rlAnnounceVolume -> showDialogInActivity(AnnounceVolumeDialog(), this)
            // The dialog gets its title and the three mode keys, the same ones onSettingChanged
            // watches to refresh the mode subtitle.
            R.id.rlAnnounceMode -> {
                val args = bundleOf(
                    "cis_const_mode_select_dialog_1" to getString(R.string.settingAnnounceMode),
                    "cis_const_mode_select_dialog_2" to "voice_announce_normal",
                    "cis_const_mode_select_dialog_3" to "voice_announce_vibrate",
                    "cis_const_mode_select_dialog_4" to "voice_announce_silent"
                )
                val dialog = ModeSelectDialogFragment()
                dialog.arguments = args
                showDialogInActivity(dialog, this)
            }

            R.id.btnWhatIsTts -> {
                val args = bundleOf(
                    "title" to getString(R.string.whatIsTTS) + "?",
                    "msg" to getString(R.string.disclaimerTts)
                )
                val dialog = AlertDialogFragment()
                dialog.arguments = args
                showDialogInActivity(dialog, this)
            }

            R.id.rlTtsEngines -> showDialogInActivity(TtsEngineDialog(), this)
            R.id.rlTtsLanguage -> showDialogInActivity(TtsLanguageDialogFragment(), this)
            R.id.btnTTSSettings -> E_2.installTtsData(this)
            R.id.btnTestAnnouncement -> {
                // The loading label shows first, and the status observer overwrites it when
                // TtsManager updates status.
                binding.btnTestAnnouncement.text = getString(R.string.loading)
                TtsManager.get(this).speak(settings!!.getString("voice_testing_text"))
            }

            R.id.rlGestures -> showDialogInActivity(ShakeAndPowerSettingsDialog(), this)
            R.id.rlAnnounceSpeed -> showDialogInActivity(SpeechRateDialog(), this)
            R.id.tvTestingText -> {
                val title = getString(R.string.settingTestingText)
                val dialog = EditTextDialog()
                // The dialog gets a title and the key voice_testing_text; if that key changes,
                // onSettingChanged refreshes this view.
                val args = bundleOf(
                    "cis_const_1" to title,
                    "cis_const_2" to "voice_testing_text"
                )
                dialog.arguments = args
                showDialogInActivity(dialog, this)
            }
        }
    }
}
