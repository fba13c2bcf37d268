package app.dialog

import android.view.View
import android.widget.Toast
import com.ralnezo.calleridspeaker.R

/**
 * Multi-case OnClickListener helper used by [ModeSelectDialogFragment].
 * Case 0 is the cancel button (just dismisses). Case 1 is the OK button
 * (validates the checkboxes, saves them to the preferences, dismisses).
 */
class DialogClickHandler(
    val dialog: ModeSelectDialogFragment,
    val caseId: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (caseId) {
            0 -> dialog.dismiss()

            else ->
                dialog.run {
                    val isNormal = cbNormal.isChecked
                    val isVibrate = cbVibrate.isChecked
                    val isSilent = cbSilent.isChecked
                    // At least one mode must stay checked. Otherwise a toast is shown, nothing is
                    // saved and the dialog stays open.
                    if (!isNormal && !isVibrate && !isSilent) {
                        Toast.makeText(requireContext(), getString(R.string.select_at_least_one), Toast.LENGTH_SHORT).show()
                        return
                    }
                    // All three flags are written in one edit, and apply() commits them
                    // asynchronously.
                    appPref.prefs.edit()
                        .putBoolean(prefKeyNormal, isNormal)
                        .putBoolean(prefKeyVibrate, isVibrate)
                        .putBoolean(prefKeySilent, isSilent)
                        .apply()
                    dismiss()
                }
        }
    }
}
