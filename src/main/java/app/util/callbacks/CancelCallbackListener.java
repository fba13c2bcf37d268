package app.util.callbacks;

import android.content.DialogInterface;

import com.calldorado.util.Itz;

/**
 * Forwards dialog cancel (Back or outside touch) to the callback's a().
 */
public final class CancelCallbackListener implements DialogInterface.OnCancelListener {

    public final Itz.uue callback;

    public CancelCallbackListener(Itz.uue callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.a();
    }
}
