package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.ConfirmationDialog;

/**
 * A [View.OnClickListener] implementation that invokes the second action
 * of a ConfirmationDialog.
 * <br>When the user taps the view, it calls `onNegative` on the
 * callback stored in `dialog.callback`.
 */

public final class DialogSecondActionListener implements View.OnClickListener{
        public final ConfirmationDialog owner;

        public DialogSecondActionListener(ConfirmationDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public final void onClick(View view) {
            // This matches the first-action listener but calls onNegative. callback is looked up on each tap, not
            // captured at construction.
            owner.callback.onNegative(owner);
        }
    }
