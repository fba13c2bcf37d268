package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.Itz;

/**
 * Maps this button to callback d(), not c().
 */
public final class SecondActionClickListener implements View.OnClickListener {

    public final Itz.uue callback;

    public final Dialog dialog;

    public SecondActionClickListener(Itz.uue callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The callback runs before dismiss, while the dialog is still showing.
        this.callback.d();
        this.dialog.dismiss();
    }
}
