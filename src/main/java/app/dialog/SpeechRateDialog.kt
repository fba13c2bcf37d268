/*
 * Shows a bottom sheet where the user picks a text-to-speech rate from radio buttons. onCreateView
 * adds one button per name in speech_rate_names and sets each button's id to its index. That id is
 * what links a button to SPEECH_RATES in the change and button listeners. onViewCreated checks the
 * stored rate and wires the listeners, and each change previews the new rate live. onDismiss stops
 * speech and sets the engine back to the rate appPref reports.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.work.E_2
import app.ads.TtsManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnezo.calleridspeaker.R
import com.ralnezo.calleridspeaker.utils.AppPref

class SpeechRateDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * Entry i is the rate for the button with id i, so the names array must not be longer than
         * this one.
         */
        val SPEECH_RATES = floatArrayOf(0.3F, 0.7F, 1.0F, 1.4F, 1.7F)

    }

    lateinit var radioGroup: RadioGroup
    lateinit var appPref: AppPref
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val dialogView = inflater.inflate(R.layout.dialog_speech_rate, container, false)
        val radioGroup = dialogView.findViewById<RadioGroup>(R.id.rgSpeechRate)!!
        this.radioGroup = radioGroup

        val tvTitle = dialogView.findViewById<TextView>(R.id.tvTitleSubsD)!!

        val dataArray = resources.getStringArray(R.array.speech_rate_names)
        tvTitle.text = getString(R.string.select_speech_rate)


        for (i in dataArray.indices) {
            val radioButton = E_2.createDotRadioButton(requireContext())
            radioButton.id = i
            radioButton.text = dataArray[i]

            radioGroup.addView(radioButton)
        }

        return dialogView
    }

    /**
     * appPref is only set in onViewCreated, so onDismiss relies on the view having been created
     * first.
     */
    override fun onDismiss(dialog: DialogInterface) {
        val testText = TtsManager.getInstance(requireContext())
        testText.tts.stop()
        TtsManager.getInstance(requireContext()).tts.setSpeechRate(appPref.getFloat())
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.appPref = AppPref.getInstance(requireContext())
        val tts = appPref.getFloat()
        // A stored rate that is not in the list gives -1, and check(-1) leaves no button checked.
        val selectedSpeechRateIndex = SPEECH_RATES.indexOfFirst { it == tts}
        radioGroup.check(selectedSpeechRateIndex)

        val testingText = appPref.getString("voice_testing_text")

        // The listener is set after the initial check, so opening the dialog does not trigger a
        // spoken preview.
        radioGroup.setOnCheckedChangeListener(
            SpeechRateChangeListener(
                this, testingText
            )
        )


        view.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(DialogButtonListener(this, 0))
        view.findViewById<Button>(R.id.btnSave)!!.setOnClickListener(DialogButtonListener(this, 1))

    }
}
