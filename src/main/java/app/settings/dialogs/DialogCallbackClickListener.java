package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.ConfirmationDialog;

/**
 * A simple [OnClickListener] implementation that forwards the click event
 * to a [ConfirmationDialog.Action], allowing custom dialog actions to be executed
 * when the user taps a view.
 */

public final class DialogCallbackClickListener implements View.OnClickListener {
        public final ConfirmationDialog owner;
        public final ConfirmationDialog.Action callback;

        public DialogCallbackClickListener(ConfirmationDialog dialog, ConfirmationDialog.Action action) {
            this.owner = dialog;
            this.callback = action;
        }

        @Override
        public final void onClick(View view) {
            // The callback comes from the constructor, not from owner.callback, so it can differ from the
            // one the other action listeners call. The view is ignored.
            callback.perform(owner);
        }
    }
