/*
 * Shows a bottom sheet where the user picks one of two alarm types: a ringtone played for a chosen
 * length, or spoken announcement text repeated on a schedule. Each row reads its value from prefs
 * when the view is bound and redraws when onKeyChanged reports a changed key. Pickers for tone,
 * duration and repeat write their result back to prefs. toneSettings and repeatSettings are lazy
 * snapshots of those prefs, kept in step as values change. A test alarm runs as the unique work
 * "com.ralnezo.FullChargeAlarmWorker"; its state drives the play button, and switching type or
 * pausing cancels it.
 */
package app.dialog

import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import app.data.Announcement
import app.data.Ringtone
import app.data.SettingsStore
import app.data.reset
import app.alert.Repeat as RetryPolicy
import app.monitor.CommonUtils
import app.ui.BaseBottomSheetDialog
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogAlarmTypeBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlarmTypeDialogFragment : BaseBottomSheetDialog<ViewDataBinding>(R.layout.dialog_alarm_type, 0), View.OnClickListener {

    /** True while the test alarm work is running; the play button then stops it. */
    var isPlaying: Boolean = false

    /**
     * Durations in milliseconds, matched to names by index, so 15000 is shown as the first name
     * and 300000 as the fifth.
     */
    private val durations = intArrayOf(15000, 30000, 60000, 120000, 300000)

    /**
     * Lazy because getString needs the fragment attached to a context, which is not yet true while
     * fields are initialised.
     */
    private val names: Array<String> by lazy {
        arrayOf(
            getString(R.string.s_15_seconds),
            getString(R.string.s_30_seconds),
            getString(R.string.one_minute),
            getString(R.string.two_minutes),
            getString(R.string.five_minutes)
        )
    }

    val toneSettings = lazy {
        // ringtoneUri reads a blank stored tone as the default alarm tone.
        Ringtone(ringtoneUri ?: Uri.EMPTY, prefs.getInt("cis_pref_58"))
    }

    val repeatSettings = lazy {
        // The stored delay is in seconds and is multiplied into a Long of milliseconds, so a
        // stored 10 becomes 10000L.
        Announcement(prefs.getString("const_pref_125"), RetryPolicy(prefs.getInt("const_pref_126"), prefs.getInt("const_pref_127") * 1_000L))
    }

    private val ringtonePicker =
        registerForActivityResult(StartActivityForResult()) { activityResult ->

            activityResult.data?.also { intent ->

                val uri: Uri? = intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)

                // A cancelled or empty pick stores an empty string, so the next ringtoneUri read
                // falls back to the default alarm tone.
                prefs.put(uri?.toString() ?: "", "cis_pref_57")
                // Only a snapshot that already exists is patched; an uncreated one reads the new
                // pref when it is first used.
                if (toneSettings.isInitialized()) toneSettings.value.uri = uri ?: Uri.EMPTY

                // The title lookup suspends, so it runs in the view's scope and is dropped if the
                // view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    (binding as DialogAlarmTypeBinding).tvSelectTone.text =
                        uri?.let { resolveRingtoneUri(it, requireContext()) }
                }
            }
        }

    // Looks up the ringtone title off the main thread
    private suspend fun resolveRingtoneUri(uri: Uri, context: Context): String? =
        withContext(Dispatchers.IO) {
            RingtoneManager.getRingtone(context, uri)?.getTitle(context)
        }


    override fun bindViews(viewBinding: ViewDataBinding) {

        val binding = viewBinding as DialogAlarmTypeBinding
        // Reading the title can touch storage, so it is fetched in the background and set when
        // ready.
        viewLifecycleOwner.lifecycleScope.launch {
            binding.tvSelectTone.text = ringtoneUri?.let { resolveRingtoneUri(it, requireContext()) }
        }

        showAlarmType(prefs.getString("const_pref_124"))


        // A stored 60000 gives index 2, so the row shows the third name.
        binding.tvAlarmDuration.text = SettingsStore.getInstance(requireContext()).run {
            // An unknown stored duration is reset to its default before the lookup is repeated
            var index = durations.indexOf(getInt("cis_pref_58"))
            if (index == -1) {
                reset("cis_pref_58")
                index = durations.indexOf(getInt("cis_pref_58"))
            }
            // With no stored default the index is still -1; show the first entry instead of throwing.
            names.getOrElse(index) { names[0] }
        }

        // Attached before the stored text is set, so the watcher also sees that first text.
        binding.etAnnouncementText.addTextChangedListener(FieldTextWatcher2(binding, this, 0))

        binding.etAnnouncementText.setText(prefs.getString("const_pref_125"))

        binding.tvRepeatTimes.text = requireContext().let { context ->
            val settings = SettingsStore.getInstance(context)
            val repeatTimes = settings.getInt("const_pref_126")
            val delaySeconds = settings.getInt("const_pref_127")
            // One repeat time is shown with the no_repeat plural; otherwise, say 3 times with a 10
            // s delay, the delay is put through the times plural and both go into
            // repeat_every_x_seconds_y.
            if (repeatTimes == 1) CommonUtils.getQuantityString2(
                context,
                R.plurals.no_repeat,
                repeatTimes
            )
            else {
                val times = CommonUtils.getQuantityString2(context, R.plurals.times, delaySeconds)
                context.getString(R.string.repeat_every_x_seconds_y, repeatTimes, times)
            }
        }

        // isFinished is true for succeeded, failed and cancelled work, so the button shows stop
        // only while the work is enqueued, blocked or running. An empty list leaves the button
        // unchanged.
        WorkManager.getInstance(requireContext()).getWorkInfosForUniqueWorkLiveData("com.ralnezo.FullChargeAlarmWorker")
            .observe(viewLifecycleOwner) { infos ->
                // Only the first work item counts, as for the activity's play button.
                infos.firstOrNull()?.let {
                    isPlaying = !it.state.isFinished
                    binding.btnPlay.isActivated = isPlaying
                    binding.btnPlay.setText(if (isPlaying) R.string.stop_play else R.string.test_play)
                }
            }

        // Rows route to onClick by view id.
        binding.cvRingtone.setOnClickListener(this)
        binding.cvAnnouncement.setOnClickListener(this)
        binding.tvSelectTone.setOnClickListener(this)
        binding.tvAlarmDuration.setOnClickListener(this)
        binding.tvRepeatTimes.setOnClickListener(this)
        // The play, cancel and save buttons share one listener class, told apart by the index
        // passed in.
        binding.btnPlay.setOnClickListener(AlarmTypeClickListener(this, 0))
        binding.btnCancel.setOnClickListener(AlarmTypeClickListener(this, 1))
        binding.btnSave.setOnClickListener(AlarmTypeClickListener(this, 2))
    }

    /**
     * Redraws the row for a changed key and updates the matching lazy snapshot; other keys are
     * ignored.
     */
    override fun onKeyChanged(key: String) {
        when (key) {
            "cis_pref_58" -> {
                (binding as DialogAlarmTypeBinding).tvAlarmDuration.text = SettingsStore.getInstance(requireContext()).run {
                    var index = durations.indexOf(getInt("cis_pref_58"))
                    if (index == -1) {
                        reset("cis_pref_58")
                        index = durations.indexOf(getInt("cis_pref_58"))
                    }
                    names.getOrElse(index) { names[0] }
                }
                // Reading value here creates toneSettings if it does not yet exist.
                toneSettings.value.durationMillis = prefs.getInt("cis_pref_58")
            }
            "const_pref_126", "const_pref_127" -> {
                val times = requireContext().let { context ->
                    val settings = SettingsStore.getInstance(context)
                    val repeatTimes = settings.getInt("const_pref_126")
                    val delaySeconds = settings.getInt("const_pref_127")
                    if (repeatTimes == 1) CommonUtils.getQuantityString2(
                        context,
                        R.plurals.no_repeat,
                        repeatTimes
                    )
                    else {
                        val times = CommonUtils.getQuantityString2(
                            context,
                            R.plurals.times,
                            delaySeconds
                        )
                        context.getString(R.string.repeat_every_x_seconds_y, repeatTimes, times)
                    }
                }
                (binding as DialogAlarmTypeBinding).tvRepeatTimes.text = times
                // Rebuilds the retry policy with the delay turned from seconds into milliseconds,
                // as at creation.
                repeatSettings.value.repeat = RetryPolicy(prefs.getInt("const_pref_126"), prefs.getInt("const_pref_127") * 1_000L)
            }
        }
    }

    /**
     * Any value other than the two type strings unchecks both cards and hides all four fields.
     */
    fun showAlarmType(alarmType: String) {
        val ringtone = alarmType == "alarm_type_ringtone"
        val announcement = alarmType == "alarm_type_announcement"
        val viewBinding = binding as DialogAlarmTypeBinding

        viewBinding.cvRingtone.isChecked = ringtone
        viewBinding.tilRingtone.visibility = if (ringtone) View.VISIBLE else View.GONE
        viewBinding.tilAlarmDuration.visibility = if (ringtone) View.VISIBLE else View.GONE

        viewBinding.cvAnnouncement.isChecked = announcement
        viewBinding.tilAnnouncementText.visibility = if (announcement) View.VISIBLE else View.GONE
        viewBinding.tilRepeatTimes.visibility = if (announcement) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The picker opens on the current tone, or on none when ringtoneUri is null, and hides
            // the silent choice.
            R.id.tv_select_tone -> {
                val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER).apply {
                    putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getString(R.string.alarm_ringtone_settings))
                    putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM)
                    putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true)
                    putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false)
                    putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri)
                    putExtra(
                        RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI,
                        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
                    )
                }
                ringtonePicker.launch(intent)
            }
            R.id.cv_ringtone -> {
                (binding as DialogAlarmTypeBinding).btnSave.isEnabled = true
                showAlarmType("alarm_type_ringtone")
                // Switching type stops a test alarm that may still be playing for the other type.
                WorkManager.getInstance(requireContext()).cancelUniqueWork("com.ralnezo.FullChargeAlarmWorker")
            }
            R.id.cv_announcement -> {
                showAlarmType("alarm_type_announcement")
                val text = (binding as DialogAlarmTypeBinding).etAnnouncementText.text
                (binding as DialogAlarmTypeBinding).btnSave.isEnabled = !(text == null || text.isBlank())
                WorkManager.getInstance(requireContext()).cancelUniqueWork("com.ralnezo.FullChargeAlarmWorker")
            }
            R.id.tv_alarm_duration -> {
                val nameArray = names
                val summary = getString(R.string.alarm_length_summary)
                val dialog = AnnounceTimeDialog()
                // Durations and names go in as parallel arrays with the same indices, with the
                // pref key and a summary.
                dialog.arguments = CommonUtils.bundleOf(
                    "cis_const_announceTime_dialog_2" to durations,
                    "cis_const_announceTime_dialog_3" to nameArray,
                    "cis_const_announceTime_dialog_1" to "cis_pref_58",
                    "cis_const_announceTime_dialog_4" to summary
                )
                CommonUtils.showDialogInFragment(dialog, this)
            }
            R.id.tv_repeat_times -> {
                val dialog = RepeatTimeDialogFragment()
                dialog.arguments = CommonUtils.bundleOf(
                    "const_1" to "const_pref_126",
                    "const_2" to "const_pref_127"
                )
                CommonUtils.showDialogInFragment(dialog, this)
            }
        }
    }

    /**
     * Prefs are read again on each access, so the getter always reflects the latest stored tone;
     * any exception yields null.
     */
    val ringtoneUri: Uri? get() = try {
        val uri = prefs.getString("cis_pref_57")
        if (uri.isBlank()) {
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)
        } else {
            Uri.parse(uri)
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        /** The ringtone title lookup, callable without an instance's private scope. */
        @JvmStatic
        suspend fun resolveRingtoneUri(owner: AlarmTypeDialogFragment, uri: Uri?, context: Context?): String? =
            owner.resolveRingtoneUri(uri!!, context!!)
    }

    override fun onPause() {
        super.onPause()
        // Stops the test alarm when the sheet leaves the foreground so it does not keep sounding.
        WorkManager.getInstance(requireContext()).cancelUniqueWork("com.ralnezo.FullChargeAlarmWorker")
    }
}
