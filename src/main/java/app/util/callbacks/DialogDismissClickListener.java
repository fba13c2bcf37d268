package app.util.callbacks;

import android.app.Dialog;
import android.view.View;

import com.calldorado.util.YHc;

/**
 * Hands the dialog to the listener, which decides whether to dismiss it.
 */
public final class DialogDismissClickListener implements View.OnClickListener {

    public final YHc.Ooj listener;

    public final Dialog dialog;

    public DialogDismissClickListener(YHc.Ooj listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.listener.a(this.dialog);
    }
}
