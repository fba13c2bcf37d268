package com.calldorado.util;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/** Takes the snackbar away once its time is up (unless it is gone already). */
public final class SnackbarHelper$4 implements Runnable {
    public final ViewGroup parent;
    public final LinearLayout snackbar;

    public SnackbarHelper$4(ViewGroup parent, LinearLayout snackbar) {
        this.parent = parent;
        this.snackbar = snackbar;
    }

    @Override
    public void run() {
        if (snackbar.getParent() != null) {
            SnackbarHelper.hideSnackbar(parent, snackbar);
        }
    }
}
