/*
 * Action 0 dismisses TtsNotFoundDialog. Any other action opens a store details page through a
 * market: link and shows a toast if that fails. In both of those outcomes it sets pendingDismiss
 * instead of dismissing right away.
 */
package app.dialog

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast
import com.ralnezo.calleridspeaker.R

class TtsMarketClickListener(
    private val dialog: TtsNotFoundDialog,
    private val action: Int,
) : View.OnClickListener {

    // region Events
    override fun onClick(view: View?) {
        when (action) {
            0 -> (dialog).dismiss()

            else -> {
                val activity = (dialog).requireActivity()

                // Any exception from starting the activity, such as when no app handles the
                // market: link, ends in a long toast instead of a crash.
                try {
                    activity.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                        ).setData(
                            Uri.parse("market://details?id=com.google.android.tts"),
                        ),
                    )
                } catch (_: Exception) {
                    Toast.makeText(
                        activity,
                        activity.getString(
                            R.string.play_store_not_found,
                        ),
                        Toast.LENGTH_LONG,
                    ).show()
                }

                (dialog).pendingDismiss = true
            }
        }
    }
    // endregion
}
