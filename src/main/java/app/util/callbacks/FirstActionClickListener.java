/*
 * Click handler for an action dialog's first button. It calls onFirstAction before dismissing the
 * dialog, so the callback runs while the dialog is still showing.
 */
package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.ActionDialogCallbacks;

/**
 * Maps this button to callback onFirstAction().
 */
public final class FirstActionClickListener implements View.OnClickListener {

    public final ActionDialogCallbacks.Callback callback;

    public final Dialog dialog;

    public FirstActionClickListener(ActionDialogCallbacks.Callback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onFirstAction();
        this.dialog.dismiss();
    }
}
