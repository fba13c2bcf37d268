package com.calldorado.android.ui.Dialogs;

/** Told when a snackbar's undo action was used. */
public interface DismissCallback {
    void onDismiss();
}
