/*
 * Edits three boolean preferences for normal, vibrate and silent phone modes, whose keys and title
 * arrive in the fragment arguments. onCreateDialog reads the current values into three checkboxes.
 * onResume then replaces the positive button's click handler with OptionsConfirmListener, giving
 * it the fragment and the dialog.
 */
package app.settings.flash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.ralnezo.calleridspeaker.R;

import app.calldorado.AppPreferences;

import java.util.Objects;

public class PhoneModeDialog extends androidx.fragment.app.DialogFragment {

    public AppPreferences prefs;
    public CheckBox normalCheck, vibrateCheck, silentCheck;
    public String normalKey, vibrateKey, silentKey;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.layout_dialog_phone_mode, null);

        prefs = AppPreferences.getInstanceWithContext(requireContext());

        // The arguments are expected to hold mode_key_normal, mode_key_vibrate, mode_key_silent
        // and mode_key_title.
        Bundle args = getArguments();
        if (args != null) {
            normalKey = args.getString("mode_key_normal");
            vibrateKey = args.getString("mode_key_vibrate");
            silentKey = args.getString("mode_key_silent");
        }
        normalCheck = rootView.findViewById(R.id.dialog_cb_normal);
        vibrateCheck = rootView.findViewById(R.id.dialog_cb_vibrate);
        silentCheck = rootView.findViewById(R.id.dialog_cb_silent);

        normalCheck.setChecked(prefs.getBoolean(normalKey));
        vibrateCheck.setChecked(prefs.getBoolean(vibrateKey));
        silentCheck.setChecked(prefs.getBoolean(silentKey));

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        // A null bundle is rejected here with a NullPointerException before the title is read.
        Objects.requireNonNull(args);
        builder.setTitle(args.getString("mode_key_title"));
        builder.setView(rootView);
        // The positive button gets a null listener because its real handler is attached in
        // onResume.
        return builder.setPositiveButton(R.string.save, null).setNegativeButton(android.R.string.cancel, null).create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons exist only once the dialog is shown, so the handler is set here. Replacing the
        // button's OnClickListener bypasses the builder's automatic dismiss, which leaves closing
        // to OptionsConfirmListener.
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog == null) return;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OptionsConfirmListener(PhoneModeDialog.this, dialog));
    }

    public interface OnModeSavedListener {
        void onModeSaved(String key);
    }
}
