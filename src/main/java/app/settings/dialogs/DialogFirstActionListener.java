package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.ConfirmationDialog;

/**
 * A [View.OnClickListener] that carries out the first dialog action.
 * When the user taps the view, `onPositive` is invoked on the callback
 * (`dialog.callback`) with the dialog.
 */
public final class DialogFirstActionListener implements View.OnClickListener{
        public final ConfirmationDialog owner;

        public DialogFirstActionListener(ConfirmationDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public final void onClick(View view) {
            // callback is read on each tap, so a callback replaced after construction is the one invoked.
            // A null callback throws here.
            owner.callback.onPositive(owner);
        }
    }
