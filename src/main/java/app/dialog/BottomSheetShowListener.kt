/*
 * Forces a BottomSheetDialog to open fully expanded rather than half-height, by finding its sheet
 * container once shown and setting that view's behavior state.
 */
package app.dialog

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.ralnezo.calleridspeaker.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Expands the bottom sheet when shown; every [type] behaves the same.
 */
class BottomSheetShowListener(val type: Int) : DialogInterface.OnShowListener {

    override fun onShow(dialog: DialogInterface?) {
        val d = dialog as BottomSheetDialog
        // Expects a BottomSheetDialog holding the material design_bottom_sheet frame; otherwise
        // the cast or !! throws.
        val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)!! as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
