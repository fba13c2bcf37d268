/*
 * Shows a single-choice dialog built from its arguments, with one radio button per label and the
 * option whose stored integer matches the saved setting preselected. The label and value arrays
 * are parallel, so a button's id is both its position among the labels and the index of its value.
 * The radio group is then handed to the OK button's listener.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioGroup
import android.widget.TextView
import androidx.work.E_2
import app.contacts.ClickHandler
import app.data.SettingsStore
import com.ralnezo.calleridspeaker.R
import sheet.BaseDialogFragment

class AnnounceTimeDialog : BaseDialogFragment() {

    lateinit var appPref: SettingsStore
    lateinit var prefKey: String
    lateinit var dataArray: IntArray
    private lateinit var stringArray: Array<String>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_announce_time, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appPref = SettingsStore.getInstance(requireContext())

        val radioGroup = view.findViewById<RadioGroup>(R.id.rg_lang)!!
        val title = view.findViewById<TextView>(R.id.tv_dialog_title)!!

        // Arguments are required. Without them the lateinit fields stay unset and the loop below
        // throws. The fourth entry is optional and falls back to the default title.
        arguments?.let {
            prefKey = it.getString("cis_const_announceTime_dialog_1")!!
            dataArray = it.getIntArray("cis_const_announceTime_dialog_2")!!
            stringArray = it.getStringArray("cis_const_announceTime_dialog_3")!!
            title.text = it.getString("cis_const_announceTime_dialog_4") ?: getString(R.string.pref_announce_time_title)
        }

        for (n in stringArray.indices) {
            val radioButton = E_2.createDotRadioButton(requireContext())
            // Ids are the indices 0..n-1, so they line up with dataArray positions. For example,
            // values [0, 5, 10] with 5 stored gives index 1, which checks the button with id 1.
            radioButton.id = n
            radioButton.text = stringArray[n]
            radioGroup.addView(radioButton)
        }
        // Select the option whose value matches the stored preference (-1 clears the selection)
        radioGroup.check(dataArray.indexOfFirst { it == appPref.getInt(prefKey) })

        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)!!
        btnCancel.setOnClickListener(ClickHandler(this, 2))

        val btnOk = view.findViewById<Button>(R.id.btn_ok)!!
        btnOk.setOnClickListener(MultiClickListener(1, this, radioGroup))
    }
}
