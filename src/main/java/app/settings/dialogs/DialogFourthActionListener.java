package app.settings.dialogs;

import android.view.View;

import com.calldorado.android.ui.Dialogs.ConfirmationDialog;

/**
 * Calls onNegative on owner.callback on each tap, the same as DialogSecondActionListener.
 */
public final class DialogFourthActionListener implements View.OnClickListener{
        public final ConfirmationDialog owner;

        public DialogFourthActionListener(ConfirmationDialog dialog) {
            this.owner = dialog;
        }

        @Override
        public final void onClick(View view) {
            owner.callback.onNegative(owner);
        }
    }
