package app.util.callbacks;

import android.content.DialogInterface;

import com.calldorado.util.ActionDialogCallbacks;

/**
 * Forwards dialog cancel (Back or outside touch) to the callback's onCancel().
 */
public final class CancelCallbackListener implements DialogInterface.OnCancelListener {

    public final ActionDialogCallbacks.Callback callback;

    public CancelCallbackListener(ActionDialogCallbacks.Callback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.callback.onCancel();
    }
}
