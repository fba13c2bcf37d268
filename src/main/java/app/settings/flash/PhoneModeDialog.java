package app.settings.flash;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.ralnezo.calleridspeaker.R;

import app.calldorado.AppPreferences;

import java.util.Objects;

/**
 * One dialog class for several settings: each checkbox is bound to a preference key passed in the
 * arguments, along with the title.
 */
public class PhoneModeDialog extends b.m.b.k {

    public AppPreferences prefs;
    public CheckBox normalCheck, vibrateCheck, silentCheck;
    public String normalKey, vibrateKey, silentKey;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = requireActivity().getLayoutInflater().inflate(R.layout.layout_dialog_phone_mode, null);

        prefs = AppPreferences.getInstanceWithContext(requireContext());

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

        d.e.b.d.n.b_2 builder = new d.e.b.d.n.b_2(requireActivity());
        // The arguments must be present, because the title is read from them unconditionally.
        Objects.requireNonNull(args);
        builder.a.d = args.getString("mode_key_title");
        builder.a.p = rootView;
        // Save is built with no listener; its click handling is attached in onResume.
        return builder.f(R.string.save, null).e(android.R.string.cancel, null).a();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getDialog() is null until the dialog exists. This runs on every resume and replaces the
        // listener each time.
        b.b.c.h_2 dialog = (b.b.c.h_2) getDialog();
        if (dialog == null) return;
        dialog.c(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new OptionsConfirmListener(PhoneModeDialog.this, dialog));
    }

    public interface OnModeSavedListener {
        void onModeSaved(String key);
    }
}
