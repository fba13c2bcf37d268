/*
 * Reacts to bottom sheet state changes in one of two modes picked by type: mode 0 gives the sheet
 * view a new background on every state change, and any other mode cancels the dialog held in
 * target once the sheet is hidden.
 */
package app.dialog

import android.view.View

class BottomSheetStateCallback(
    private val target: Any,
    private val type: Int
) : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(view: View, slideOffset: Float) {
        when (type) {
            0 -> {

            }
            else -> {

            }
        }
    }

    override fun onStateChanged(view: View, i: Int) {
        when (type) {
            0 -> {
                // Restyles the sheet with a fresh copy of its shaped background.
                view.background = androidx.work.E_2.copySheetBackground(view)
            }
            else -> {
                // 5 is the hidden sheet state
                if (i == 5) {
                    (target as com.google.android.material.bottomsheet.BottomSheetDialog).cancel()
                }
            }
        }
    }

    private fun onHighlightStart(view: View) {

    }

    private fun onHighlightEnd(view: View) {

    }
}
