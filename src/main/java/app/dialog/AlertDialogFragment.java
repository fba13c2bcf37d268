package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

public final class AlertDialogFragment extends androidx.fragment.app.DialogFragment {

    // ~ Methods ///////////////////////////////////////////////////////////////////////////////////

    @Override
    public final Dialog onCreateDialog(Bundle b) {
        g3.b_2 builder = new g3.b_2(requireContext());
        Bundle arguments = getArguments();
        // Missing arguments give a null title and message instead of failing.
        String title = arguments != null ? arguments.getString("title") : null;
        androidx.appcompat.app.h_2 params = (androidx.appcompat.app.h_2) builder.d;
        params.d = title;
        Bundle arguments2 = getArguments();
        params.f = arguments2 != null ? arguments2.getString("msg") : null;
        // A single OK button with no listener.
        builder.g(android.R.string.ok, null);
        return builder.b();
    }
}
