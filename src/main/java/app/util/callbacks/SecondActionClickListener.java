/*
 * Click handler for an action dialog's second button. The callback's onSecondAction runs first and
 * the dialog is dismissed after, so a callback that throws leaves the dialog open.
 */
package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.ActionDialogCallbacks;

/**
 * Maps this button to callback onSecondAction(), not onThirdAction().
 */
public final class SecondActionClickListener implements View.OnClickListener {

    public final ActionDialogCallbacks.Callback callback;

    public final Dialog dialog;

    public SecondActionClickListener(ActionDialogCallbacks.Callback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onSecondAction();
        this.dialog.dismiss();
    }
}
