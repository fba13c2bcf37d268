package app.view

import android.view.View
import app.dialog.FlashDialogFragment

/** Posted runnable for a dialog: scrolls the flash pattern dialog down to the custom sliders. */
class DialogRunnable(private val dialog: FlashDialogFragment, private val type: Int) : Runnable {
    override fun run() {
        dialog.scrollView.fullScroll(View.FOCUS_DOWN)
    }
}
