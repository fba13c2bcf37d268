package app.settings.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * An [OnKeyListener] implementation that closes a dialog when the
 * back button (KEYCODE_BACK) is pressed.
 * When the back key is pressed, the method calls [Dialog.dismiss],
 * thereby closing the dialog. For all other key events, the listener does
 * nothing and the event still returns true, preventing further
 * propagation.
 */
public final class DialogDismissKeyListener implements DialogInterface.OnKeyListener {
        public final Dialog dialog;

        public DialogDismissKeyListener(final Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
            // The action is not checked, so both the down and the up event of one back press call
            // dismiss.
            if (i == KeyEvent.KEYCODE_BACK) {
                dialog.dismiss();
            }
            // True is returned for every key, so the dialog's default key handling never runs.
            return true;
        }
    }
