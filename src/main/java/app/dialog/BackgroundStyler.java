/*
 * Bottom-sheet callback that resets the sheet view's background on each state change, using the
 * drawable that E_2.copySheetBackground returns for that view; sliding does nothing.
 */
package app.dialog;

import android.view.View;

public final class BackgroundStyler extends com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback {
    /**
     * The mode picks a branch in onStateChanged, but every branch applies the same background, so
     * its value has no effect here.
     */
    public final int mode;

    public BackgroundStyler(int mode) {
        this.mode = mode;
    }

    private final void applyBackground(View view) {
        view.setBackground(androidx.work.E_2.copySheetBackground(view));
    }

    @Override
    public final void onSlide(View v, float offset) {
        // Nothing to bind in any mode.
    }

    @Override
    public final void onStateChanged(View view, int item) {
        // All three cases, including unknown modes, call applyBackground, and the new state in
        // item is never examined.
        switch (mode) {
            case 0:
                applyBackground(view);
                return;
            case 1:
                applyBackground(view);
                return;
            default:
                applyBackground(view);
                return;
        }
    }
}
