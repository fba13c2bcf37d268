/*
 * Bottom-sheet dialog for how an unknown caller is announced. A radio group chooses between saying
 * the number and saying a fixed text, and a text field holds that text. Both start from the
 * settings store under keys passed in the arguments, and the OK listener receives the group, the
 * field and its layout together. Dismissal hides any soft keyboard the text field opened.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import app.contacts.ClickHandler
import app.data.SettingsStore
import com.ralnezo.calleridspeaker.R
import com.google.android.material.textfield.TextInputLayout
import sheet.BaseDialog
import sheet.BaseDialogFragment

class UnknownNumberDialog : BaseDialogFragment() {

    lateinit var appPref: SettingsStore
    lateinit var prefKey: String
    lateinit var switchKey: String

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Assumes the base fragment builds a BaseDialog; any other dialog type fails this cast.
        val dialog = super.onCreateDialog(savedInstanceState) as BaseDialog
        dialog.getBehavior().addBottomSheetCallback(BottomSheetStateCallback(this, 0))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_unknown_number, container, false)

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        view?.let { v ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                v.windowInsetsController?.hide(WindowInsets.Type.ime())
            } else {
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(v.windowToken, 0)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appPref = SettingsStore.getInstance(requireContext())

        arguments?.let {
            prefKey = it.getString("cis_const_UnknownNumberDialog_1")!!
            switchKey = it.getString("cis_const_UnknownNumberDialog_2")!!
        }

        val tiIntroText = view.findViewById<TextInputLayout>(R.id.ti_intro_text)!!
        val etIntroText = view.findViewById<EditText>(R.id.et_intro_text)!!
        etIntroText.setText(appPref.getString(prefKey))

        val rgAnnouncement = view.findViewById<RadioGroup>(R.id.rg_announcement)!!
        // The listener is set before check() so that the initial selection also reaches it.
        rgAnnouncement.setOnCheckedChangeListener(RadioVisibilityListener(tiIntroText))
        rgAnnouncement.check(if (appPref.getBoolean(switchKey)) R.id.rb_say_number else R.id.rb_say_unknown)

        // The watcher is added after setText, so filling in the stored text does not trigger it.
        etIntroText.addTextChangedListener(FieldTextWatcher2(tiIntroText, this, 2))

        val btnCancel = view.findViewById<Button>(R.id.btn_cancel)!!
        btnCancel.setOnClickListener(ClickHandler(this, 13))

        val btnOk = view.findViewById<Button>(R.id.btn_ok)!!
        btnOk.setOnClickListener(DialogSaveClickListener(rgAnnouncement, this, etIntroText, tiIntroText, 4))

        // dialog is null when the fragment is not shown as a dialog, and then no show listener is
        // set.
        dialog?.setOnShowListener(BottomSheetShowListener(1))
    }
}
