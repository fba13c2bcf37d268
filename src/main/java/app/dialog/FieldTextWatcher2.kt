/*
 * Checks dialog text fields as the user types, with type choosing the field and the rule. Type 0
 * enables the alarm dialog's save button for non-blank text and copies the text into
 * repeatSettings. Type 1 enables a button only while the text is at most 65 characters and, for
 * the voice_testing_text key, not blank. Other types put an empty-field error on a
 * TextInputLayout. Only afterTextChanged acts; the other two callbacks do nothing for every type.
 */
package app.dialog

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.databinding.DialogAlarmTypeBinding
import com.google.android.material.textfield.TextInputLayout

class FieldTextWatcher2(
    private val editText: Any, private val dialogFragment: BottomSheetDialogFragment,
    private val type: Int,
) : TextWatcher
{

    override fun afterTextChanged(text: Editable?) {
        when (type) {
            0 -> {
                // Null text leaves both the button and repeatSettings untouched.
                text ?: return
                (editText as DialogAlarmTypeBinding)
                    .btnSave.isEnabled = !text.isBlank()
                (dialogFragment as AlarmTypeDialogFragment)
                    .repeatSettings.value!!.text = text.toString()
            }

            // For example, 66 characters disable the button for any key, while 10 blank characters
            // disable it only for voice_testing_text.
            1 -> {
                (editText as Button).isEnabled = (text?.length!! <= 65) &&
                        ((dialogFragment as EditTextDialog).prefKey != "voice_testing_text" || !text.isNullOrBlank())
            }

            else -> {
                (editText as TextInputLayout)
                    .let {
                        if (text.isNullOrBlank())
                            // Setting error turns the error display on, and the else branch turns
                            // it off again once text appears.
                            it.error = dialogFragment.getString(R.string.field_empty)
                        else it.isErrorEnabled = false
                    }
            }
        }
    }

    override fun beforeTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) = when (type) {
        0 -> {}
        1 -> {}
        else -> {}
    }

    override fun onTextChanged(text: CharSequence?, p1: Int, p2: Int, p3: Int) = when (type) {
        0 -> {}
        1 -> {}
        else -> {}
    }
}
