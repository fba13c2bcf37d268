/*
 * Logs snackbar show and dismiss events for the caller screen and changes no state.
 */
package com.calldorado.android.ui;

import com.calldorado.android.CalldoradoLog;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

/**
 * Callback for snackbar events
 * Handles snackbar show and dismiss events
 */
public final class SnackbarCallback extends BaseTransientBottomBar.BaseCallback<Snackbar> {
    private final CallerIdActivity owner;

    public SnackbarCallback(CallerIdActivity activity) {
        this.owner = activity;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        // The dismissal is logged only while isCardEnabled is set; the event code is ignored.
        if (owner.isCardEnabled) {
            CalldoradoLog.debug(CallerIdActivity.TAG2, "onDismissed: DISMISSED");
        }
    }

    @Override
    public void onShown(Snackbar snackbar) {
        // Logged on every show, with no condition.
        CalldoradoLog.debug(CallerIdActivity.TAG2, "onShown: SHOWN");
    }
}
