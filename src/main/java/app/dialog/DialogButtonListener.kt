/*
 * Handles the speech rate dialog's buttons: type 0 just closes it, and any other type saves the
 * checked rate and then closes it.
 */
package app.dialog

import android.view.View

class DialogButtonListener(private val dialog: SpeechRateDialog, private val type: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                dialog.dismiss()
            }
            else -> {
                // Button ids are indexes into SPEECH_RATES, so a button must be checked here.
                dialog.appPref.put(
                    SpeechRateDialog.SPEECH_RATES[dialog.radioGroup.checkedRadioButtonId], "tts_speech_rate"
                )
                dialog.dismiss()
            }
        }
    }

}
