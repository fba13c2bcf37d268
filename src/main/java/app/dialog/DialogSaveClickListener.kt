/*
 * One click handler saves several dialogs, and type decides how the four untyped arguments are
 * cast. Types 0 and 2 map drop-down texts back to stored numbers, 1 stores two flash counts from
 * number pickers, 3 stores a picked time of day as epoch milliseconds, and any other type stores
 * the unknown-number choice. If the arguments are in the wrong order for a type, the click fails
 * with a ClassCastException. Every branch except 3 dismisses its dialog.
 */
package app.dialog

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioGroup
import app.data.SettingsStore
import app.ui.BaseBottomSheetDialog
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogRepeatTimeBinding
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.timepicker.MaterialTimePicker
import java.util.Calendar

/**
 * Click handler shared by several dialogs; [type] selects which dialog's values are stored
 * and what the four arguments hold.
 */
class DialogSaveClickListener(
    val first: Any,
    val second: Any,
    val third: Any,
    val fourth: Any,
    val type: Int
) : View.OnClickListener {

    /**
     * Swaps the middle arguments, so the list lands in second and the binding in third, which is
     * what types 0 and 2 cast.
     */
    constructor(
        timeList: ArrayList<String>,
        binding: DialogRepeatTimeBinding,
        secondList: ArrayList<String>,
        dialog: BaseBottomSheetDialog<*>,
        type: Int
    ) : this(timeList, secondList, binding, dialog, type)

    @Suppress("UNCHECKED_CAST")
    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val timeList = first as List<String>
                val binding = third as DialogRepeatTimeBinding
                val secondList = second as List<String>
                val dialog = fourth as RepeatTimeDialog
                // The text is looked up in the same label list the adapter was built from, so its
                // index is also the index into the numeric options. For example, the third repeat
                // label gives index 2 and stores repeatTimeOptions[2], which is 3.
                val repeatIndex = timeList.indexOf(binding.atvRepeatTime.text.toString())
                val delayIndex = secondList.indexOf(binding.atvDelayBetween.text.toString())
                // Unmatched text gives -1, getOrNull returns null and that preference is left
                // unchanged.
                dialog.repeatTimeOptions.getOrNull(repeatIndex)?.let {
                    dialog.prefs.put(it, dialog.repeatTimePrefKey)
                }
                dialog.delayBetweenOptions.getOrNull(delayIndex)?.let {
                    dialog.prefs.put(it, dialog.timeDelayPrefKey)
                }
                dialog.dismiss()
            }

            1 -> {
                val appPref = first as SettingsStore
                val dialog = fourth as FlashCountDialogFragment
                appPref.put((second as NumberPicker).value, "flash_count_sms")
                appPref.put((third as NumberPicker).value, "flash_count_notification")
                dialog.dismiss()
            }

            2 -> {
                val timeList = first as List<String>
                val binding = third as DialogRepeatTimeBinding
                val secondList = second as List<String>
                val dialog = fourth as RepeatTimeDialogFragment
                val repeatIndex = timeList.indexOf(binding.atvRepeatTime.text.toString())
                val delayIndex = secondList.indexOf(binding.atvDelayBetween.text.toString())
                dialog.repeatTimeOptions.getOrNull(repeatIndex)?.let {
                    dialog.prefs.put(it, dialog.prefKeyRepeatTimes)
                }
                dialog.delayBetweenOptions.getOrNull(delayIndex)?.let {
                    dialog.prefs.put(it, dialog.prefKeyDelayBetween)
                }
                dialog.dismiss()
            }

            3 -> {
                val timePicker = second as MaterialTimePicker
                val appPref = third as SettingsStore
                val prefKey = fourth as String
                val hour = timePicker.hour
                val calendar = first as Calendar
                // Only hour and minute are replaced; the date, seconds and milliseconds already in
                // the passed Calendar carry into the stored value.
                calendar.set(Calendar.HOUR_OF_DAY, hour)
                calendar.set(Calendar.MINUTE, timePicker.minute)
                appPref.put(calendar.timeInMillis, prefKey)
            }

            else -> {
                val dialog = second as UnknownNumberDialog
                when ((first as RadioGroup).checkedRadioButtonId) {
                    R.id.rb_say_unknown -> {
                        val customMessageInput = third as EditText
                        // A custom message must be non-blank; otherwise the error is shown and the
                        // dialog stays open.
                        if (customMessageInput.text.isBlank()) {
                            val errorMsg: String = dialog.getString(R.string.error_message)
                            (fourth as TextInputLayout).setError(errorMsg)
                            return
                        }
                        dialog.appPref.put(
                            customMessageInput.text.toString(),
                            dialog.prefKey
                        )
                        // The custom message clears the switch flag and rb_say_number sets it;
                        // with neither button checked nothing is stored, yet the dialog still
                        // closes.
                        dialog.appPref.put(false, dialog.switchKey)
                    }

                    R.id.rb_say_number -> dialog.appPref.put(true, dialog.switchKey)
                }
                dialog.dismiss()
            }
        }
    }
}
