/*
 * Bottom sheet with three checkboxes for normal, vibrate and silent mode, each tied to a
 * preference key passed in the arguments. onViewCreated reads the three keys and the title from
 * the arguments. It then loads each box's checked state from SettingsStore and wires cancel and
 * save to DialogClickHandler in modes 0 and 1. The keys, the boxes and the store are kept as
 * public fields, where that handler can reach them.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import app.data.SettingsStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.ralnezo.calleridspeaker.R

class ModeSelectDialogFragment : BottomSheetDialogFragment() {
    lateinit var appPref: SettingsStore
    lateinit var prefKeyNormal: String
    lateinit var prefKeyVibrate: String
    lateinit var prefKeySilent: String
    lateinit var cbNormal: CheckBox
    lateinit var cbVibrate: CheckBox
    lateinit var cbSilent: CheckBox

    override fun onCreateView(
        i: LayoutInflater, v: ViewGroup?, b: Bundle?,
    ): View? {
        return i.inflate(R.layout.dialog_mode_select, v, false)
    }

    override fun onViewCreated(view: View, b: Bundle?) {
        super.onViewCreated(view, b)
        appPref = SettingsStore.get(requireContext())
        // Arguments must be present, because otherwise the key fields are never assigned and
        // reading them below throws. A missing key string comes out as the text "null" through
        // toString().
        arguments?.let {
            prefKeyNormal = it.getString("cis_const_mode_select_dialog_2").toString()
            prefKeyVibrate = it.getString("cis_const_mode_select_dialog_3").toString()
            prefKeySilent = it.getString("cis_const_mode_select_dialog_4").toString()
            view.findViewById<TextView>(R.id.tvTitle)!!.text =
                it.getString("cis_const_mode_select_dialog_1")
        }

        cbNormal = view.findViewById(R.id.cbNormal)!!
        cbVibrate = view.findViewById(R.id.cbVibrate)!!
        cbSilent = view.findViewById(R.id.cbSilent)!!
        // Each box reflects the boolean currently stored under its own key, so opening and
        // cancelling changes nothing.
        cbNormal.isChecked = appPref.getBoolean(prefKeyNormal)
        cbVibrate.isChecked = appPref.getBoolean(prefKeyVibrate)
        cbSilent.isChecked = appPref.getBoolean(prefKeySilent)
        view.findViewById<Button>(R.id.btnCancel)!!.setOnClickListener(DialogClickHandler(this, 0))
        view.findViewById<Button>(R.id.btnSave)!!.setOnClickListener(DialogClickHandler(this, 1))
    }
}
