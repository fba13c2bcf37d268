/*
 * Click handler that first tells the supplied DismissCallback the bar is being dismissed and then
 * starts SnackbarHelper's slide-up, which removes the given layout from the given parent.
 */
package com.calldorado.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calldorado.android.ui.Dialogs.DismissCallback;

public final class SnackbarDismissListener implements View.OnClickListener {

    public final DismissCallback dialog;
    public final ViewGroup group;
    public final LinearLayout layout;

    public SnackbarDismissListener(DismissCallback dismissCallback, ViewGroup parent, LinearLayout linearLayout) {
        dialog = dismissCallback;
        group = parent;
        layout = linearLayout;
    }

    @Override
    public void onClick(View view) {
        // The callback runs before the hide animation starts, not after the layout has left the
        // parent.
        dialog.onDismiss();
        SnackbarHelper.hideSnackbar(group,layout);
    }
}
