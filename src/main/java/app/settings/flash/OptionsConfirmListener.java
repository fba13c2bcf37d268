/*
 * Validates and saves which phone modes (normal, vibrate, silent) are selected in the mode dialog.
 * With none checked, it shows a toast and returns, leaving the dialog open. Otherwise it stores
 * the three flags under the fragment's keys. It then joins the checked boxes' labels with ", " in
 * the fixed order normal, vibrate, silent, reports that text to the activity and dismisses the
 * dialog.
 */
package app.settings.flash;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import android.widget.Toast;

import com.ralnezo.calleridspeaker.R;

import java.util.ArrayList;
import java.util.List;

public final class OptionsConfirmListener implements View.OnClickListener {
    private final PhoneModeDialog fragment;
    private final AlertDialog dialog;

    public OptionsConfirmListener(final PhoneModeDialog fragment, final AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        final boolean normalChecked = fragment.normalCheck.isChecked();
        final boolean vibrateChecked = fragment.vibrateCheck.isChecked();
        final boolean silentChecked = fragment.silentCheck.isChecked();

        // At least one mode must stay selected; returning before dismiss lets the user correct the
        // choice.
        if (!normalChecked && !vibrateChecked && !silentChecked) {
            // Show error and cancel
            Toast.makeText(fragment.requireContext(), fragment.getString(R.string.error_please_select_at_least_one_option), Toast.LENGTH_SHORT).show();
            return;
        }

        // Save values to preferences
        fragment.prefs.startEditing();
        fragment.prefs.putBoolean(fragment.normalKey, normalChecked);
        fragment.prefs.putBoolean(fragment.vibrateKey, vibrateChecked);
        fragment.prefs.putBoolean(fragment.silentKey, silentChecked);
        fragment.prefs.applyAndClose();

        final List<CharSequence> modes = new ArrayList<>();
        if (normalChecked) {
            modes.add(fragment.normalCheck.getText());
        }

        if (vibrateChecked) {
            modes.add(fragment.vibrateCheck.getText());
        }

        if (silentChecked) {
            modes.add(fragment.silentCheck.getText());
        }

        // For example, with normal and silent checked this joins their two labels as "first,
        // second", skipping vibrate.
        final String modeText = TextUtils.join(", ", modes);

        // Report modes changed
        PhoneModeDialog.OnModeSavedListener callback = (PhoneModeDialog.OnModeSavedListener) fragment.requireActivity();
        callback.onModeSaved(modeText);

        // Close the dialog
        dialog.dismiss();
    }
}
