/*
 * A dialog button listener that does nothing. The shared INSTANCE lets a button simply close the
 * dialog.
 */
package app.settings.contacts;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogListener INSTANCE = new NoOpDialogListener();

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Do nothing here
    }
}
