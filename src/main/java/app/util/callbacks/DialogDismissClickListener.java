/*
 * Click handler that hands the dialog it was built with to the opt-in listener's onAccept. It does
 * not dismiss the dialog itself; whether the dialog closes is up to onAccept.
 */
package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.CalldoradoHelper;

public final class DialogDismissClickListener implements View.OnClickListener {

    public final CalldoradoHelper.OptinDialogListener listener;

    public final Dialog dialog;

    public DialogDismissClickListener(CalldoradoHelper.OptinDialogListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onAccept(this.dialog);
    }
}
