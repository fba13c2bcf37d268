/*
 * Turns a newly picked ringtone URI into a display name and writes it into the alarm dialog's tone
 * label.
 */
package app.dialog

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.loadToneUri(dialog: AlarmTypeDialogFragment, uri: Uri) {
  val toneName = AlarmTypeDialogFragment.resolveRingtoneUri(dialog, uri, dialog.requireContext())
  (dialog.binding as com.ralnezo.calleridspeaker.databinding.DialogAlarmTypeBinding).tvSelectTone.text = toneName
}
