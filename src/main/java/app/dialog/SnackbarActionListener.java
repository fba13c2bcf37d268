/*
 * Click handler that shows a Snackbar on the anchor view, placed above the clicked view. Mode 0
 * shows info_dont_announce and every other mode shows info_custom_name.
 */
package app.dialog;

import android.view.View;
import com.ralnezo.calleridspeaker.R;

public final class SnackbarActionListener implements android.view.View.OnClickListener {

    public final View anchor;
    public final int mode;

    public SnackbarActionListener(View view, int mode) {
        this.mode = mode;
        this.anchor = view;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // A null anchor makes the click do nothing.
                if (anchor != null) {
                    // A duration of 0 equals Snackbar.LENGTH_LONG.
                    com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(anchor, anchor.getResources().getText(R.string.info_dont_announce), 0);
                    // setAnchorView shows the Snackbar above the clicked view instead of at the
                    // bottom edge of its parent.
                    snackbar.setAnchorView(view);
                    snackbar.show();
                }
                break;
            default:
                if (anchor != null) {
                    com.google.android.material.snackbar.Snackbar snackbar = com.google.android.material.snackbar.Snackbar.make(anchor, anchor.getResources().getText(R.string.info_custom_name), 0);
                    snackbar.setAnchorView(view);
                    snackbar.show();
                }
                break;
        }
    }
}
