package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.ConfirmationDialog;

/**
 * A [View.OnClickListener] implementation that invokes the first action
 * of a ConfirmationDialog.
 * <br>When the user taps the view, it calls `onPositive` on the
 * callback stored in `dialog.callback`.
 */

public final class DialogThirdActionListener implements View.OnClickListener{
        public final ConfirmationDialog owner;

        public DialogThirdActionListener(ConfirmationDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public final void onClick(View view) {
            // This behaves exactly like DialogFirstActionListener: it calls onPositive on callback, read on each
            // tap.
            owner.callback.onPositive(owner);
        }
    }
