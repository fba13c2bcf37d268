/*
 * While the app config reports staging mode, shows a staging snackbar and schedules a new copy of
 * itself ten seconds later. This repeats until staging mode is off or the root view is null.
 */
package com.calldorado.android.ui;

import android.os.Handler;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.SnackbarHelper;

/**
 * Handler for showing staging mode notification
 * Periodically shows notification while staging mode is enabled
 */
public final class StagingModeNotifier implements Runnable {
    private final CallerIdActivity owner;

    public StagingModeNotifier(CallerIdActivity activity) {
        this.owner = activity;
    }

    @Override
    public void run() {
        if (owner != null && owner.rootView != null) {
            CalldoradoApplication application = CalldoradoApplication.getInstance(owner);
            if (application.getConfig().isStagingMode()) {
                SnackbarHelper.showSnackbar(owner, owner.rootView, "STAGING MODE ENABLED!");
                // new Handler() binds to the calling thread's looper, so each repeat runs on that
                // same thread.
                new Handler().postDelayed(new StagingModeNotifier(owner), 10000);
            }
        }
    }
}
