/*
 * Shows the alarm dialog's current ringtone name in tvSelectTone, or clears the label when no
 * ringtone URI is set.
 */
package app.dialog

import com.ralnezo.calleridspeaker.databinding.DialogAlarmTypeBinding
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadToneText(binding: DialogAlarmTypeBinding, dialog: AlarmTypeDialogFragment) {
  binding.tvSelectTone.text = dialog.ringtoneUri?.let { AlarmTypeDialogFragment.resolveRingtoneUri(dialog, it, dialog.requireContext()) }
}
