package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.Itz;

/**
 * Maps this button to callback b().
 */
public final class FirstActionClickListener implements View.OnClickListener {

    public final Itz.uue callback;

    public final Dialog dialog;

    public FirstActionClickListener(Itz.uue callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The callback runs before dismiss, while the dialog is still showing.
        this.callback.b();
        this.dialog.dismiss();
    }
}
