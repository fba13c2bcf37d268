package com.calldorado.android.ui;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The key lock while the after-call screen's ad is shown: lockKeys marks Home/Back as locked and
 * keeps the screen on; release (after the block time) ends both.
 */
public class KeyLockListener {

    public Activity activity;
    public boolean locked;

    public void lockKeys(Activity activity) {
        this.activity = activity;
        locked = true;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void show(Activity activity) {
        lockKeys(activity);
    }

    public void release() {
        if (activity != null) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        locked = false;
        activity = null;
    }
}
