/*
 * Bridges a view click to the opt-in dialog callback: each click passes the dialog given at
 * construction to onAccept, so one instance serves one dialog.
 */
package com.calldorado.util;

import android.app.Dialog;
import android.view.View;

public final class OptinAcceptClickListener implements View.OnClickListener {
    public final CalldoradoHelper.OptinDialogListener callback;
    public final Dialog dialog;

    public OptinAcceptClickListener(CalldoradoHelper.OptinDialogListener optinDialogListener, Dialog dialog) {
        this.callback = optinDialogListener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onAccept(this.dialog);
    }
}
