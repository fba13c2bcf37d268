/*
 * Checks the custom name field of CustomNameDialog live: after each edit, empty or blank text
 * shows the error message on its input layout, and any other text turns the error off.
 */
package app.dialog

import android.text.Editable
import android.text.TextWatcher
import com.ralnezo.calleridspeaker.R

class FieldTextWatcher(private val dialog: CustomNameDialog) : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
        if (s.isNullOrBlank()) {
            val error: String = dialog.getString(R.string.error_message)
            dialog.etTilCustomName.error = error
        } else {
            dialog.etTilCustomName.isErrorEnabled = false
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
