/*
 * Shows a Material alert dialog that takes its title and message from the fragment's "title" and
 * "msg" argument strings and has a single OK button.
 */
package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

public final class AlertDialogFragment extends androidx.fragment.app.DialogFragment {

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final Dialog onCreateDialog(Bundle b) {
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext());
        Bundle arguments = getArguments();
        // When the fragment has no arguments bundle, the title and message are both set to null.
        String title = arguments != null ? arguments.getString("title") : null;
        builder.setTitle(title);
        Bundle arguments2 = getArguments();
        builder.setMessage(arguments2 != null ? arguments2.getString("msg") : null);
        // With a null listener, tapping OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        return builder.create();
    }
}
