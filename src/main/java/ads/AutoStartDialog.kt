package ads

import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import app.ads.AutoStartDialogClickListener
import app.data.SettingsStore
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.ralnezo.calleridspeaker.R

/**
 * Asks the user to allow the app to start automatically on brands whose system stops background
 * apps. OK opens the brand's auto-start screen (see AutoStartDialogClickListener). Each showing is
 * counted under auto_start_dialog_show_count.
 */
class AutoStartDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val settings = SettingsStore.getInstance(requireContext())
        settings.put(settings.getInt("auto_start_dialog_show_count") + 1, "auto_start_dialog_show_count")
        return MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.auto_start_title)
            .setMessage(R.string.auto_start_message)
            .setPositiveButton(android.R.string.ok, AutoStartDialogClickListener(settings, this))
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
