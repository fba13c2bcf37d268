package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.Itz;

/**
 * Maps this button to callback c(), not d().
 */
public final class ThirdActionClickListener implements View.OnClickListener {

    public final Itz.uue callback;

    public final Dialog dialog;

    public ThirdActionClickListener(Itz.uue callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The callback runs before dismiss, while the dialog is still showing.
        this.callback.c();
        this.dialog.dismiss();
    }
}
