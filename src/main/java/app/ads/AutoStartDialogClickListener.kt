/*
 * Handles a press on the auto-start dialog. It records the press in settings, then tries the
 * brand's auto-start screens in order. If none start, it falls back to this app's details screen
 * and then to the app list settings.
 */
package app.ads

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.fragment.app.Fragment
import app.data.SettingsStore

internal class AutoStartDialogClickListener constructor(
    private val appPref: SettingsStore,
    private val fragment: Fragment
) : DialogInterface.OnClickListener {

    @Suppress("UNCHECKED_CAST")
    override fun onClick(di: DialogInterface?, i: Int) {
        appPref.put(true, "auto_start_dialog_ok_pressed")
        // Open the first vendor auto-start screen that can be started
        (AutoStartIntentsCache.value as ArrayList<Intent>).forEach { settingsIntent ->
            try {
                fragment.requireContext().startActivity(settingsIntent)
                // Stop at the first screen that starts, so later intents and both fallbacks are
                // skipped.
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        try {
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).also { appSettingsIntent ->
                appSettingsIntent.data = Uri.parse("package:" + fragment.requireContext().packageName)
                fragment.requireContext().startActivity(appSettingsIntent)
            }
        } catch (e: java.lang.Exception) {
            // Reached when starting the app details screen throws.
            try {
                fragment.requireContext().startActivity(Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
