/*
 * Click handler for an action dialog's third button. It runs onThirdAction and only then dismisses
 * the stored dialog, so a callback that throws leaves the dialog open.
 */
package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.ActionDialogCallbacks;

/**
 * Maps this button to callback onThirdAction(), not onSecondAction().
 */
public final class ThirdActionClickListener implements View.OnClickListener {

    public final ActionDialogCallbacks.Callback callback;

    public final Dialog dialog;

    public ThirdActionClickListener(ActionDialogCallbacks.Callback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.callback.onThirdAction();
        this.dialog.dismiss();
    }
}
