/*
 * Bottom sheet for editing one stored string setting. onViewCreated reads the title and the
 * preference key from "cis_const_1" and "cis_const_2". It fills the field with the value saved
 * under that key, focuses the field and raises the keyboard. The same field goes to the save
 * button's MultiClickListener and to FieldTextWatcher2, which also gets the save button. Cancel
 * goes to ClickHandler.
 */
package app.dialog

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import app.contacts.ClickHandler
import app.data.SettingsStore
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ralnezo.calleridspeaker.R

class EditTextDialog : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

    // region Properties
    lateinit var dialogTitle: String
    lateinit var prefKey: String
    lateinit var appPref: SettingsStore
    // endregion

    // region Lifecycle
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(
            view,
            savedInstanceState,
        )

        appPref = SettingsStore.getInstance(
            requireContext(),
        )

        // Extract dialog configuration from arguments
        arguments?.run {
            // The string template turns a missing argument into the text "null" rather than
            // failing. With no arguments at all, dialogTitle and prefKey stay unset and the next
            // block throws.
            dialogTitle = "${getString(
                "cis_const_1",
            )}"

            prefKey = "${getString("cis_const_2")}"
        }

        // Apply configuration to the input layout
        view.findViewById<TextInputLayout>(
            R.id.tilEditText,
        )!!.apply {
            hint = dialogTitle

            isCounterEnabled = true
            // The counter flags text longer than 65 characters but does not itself stop typing.
            counterMaxLength = 65
        }

        // Pre-populate the input field with the currently saved value
        val root = view.findViewById<TextInputEditText>(
            R.id.etEditText,
        )!!.run {
            val value =
                appPref
                    .getString(
                        prefKey,
                    )

            setText(value)

            // Puts the cursor after the text, e.g. a saved "Hello" gives position 5.
            setSelection(value.length)
            requestFocus()

            // Show the keyboard automatically
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and later, the insets controller shows the keyboard; if the view has
                // no controller yet, the call is skipped.
                windowInsetsController?.show(
                    WindowInsets.Type.ime(),
                )
            } else {
                val inputMethodManager =
                    context.getSystemService("input_method") as InputMethodManager

                inputMethodManager.showSoftInput(
                    this, 1,
                )
            }

            // run returns the field itself, so root is the edit text handed to the save listener
            // and the watcher below.
            this
        }

        // Cancel button
        view.findViewById<Button>(
            R.id.btnCancel,
        )!!.setOnClickListener(
            ClickHandler(
                this,
                7,
            ),
        )

        // Save button
        val saveButton = view.findViewById<Button>(
            R.id.btnSave,
        )!!.apply {
            setOnClickListener(
                MultiClickListener(
                    4,
                    this@EditTextDialog, root,
                ),
            )
        }

        (root).addTextChangedListener(FieldTextWatcher2(
            saveButton, (this@EditTextDialog),
            1,
        ))
    }
    // endregion

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.dialog_edit_text, container, false)
}
