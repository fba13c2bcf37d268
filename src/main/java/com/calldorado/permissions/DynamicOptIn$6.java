/*
 * Runnable that opens a WebPageDialog for the given URL over the opt-in activity and stretches the
 * dialog window to the full width and height of the default display.
 */
package com.calldorado.permissions;

import android.view.Display;
import android.view.WindowManager;

import com.calldorado.android.ui.WebPageDialog;

public final class DynamicOptIn$6 implements Runnable {
    public final DynamicOptIn activity;
    public final String data;

    public DynamicOptIn$6(DynamicOptIn dynamicOptIn, String url) {
        this.activity = dynamicOptIn;
        this.data = url;
    }

    @Override
    public final void run() {
        WebPageDialog callerNumberData = new WebPageDialog(this.activity, this.data);
        callerNumberData.show();
        // The window size is set after show so that it applies to the window the dialog has just
        // displayed.
        Display defaultDisplay = ((WindowManager) this.activity.getSystemService("window")).getDefaultDisplay();
        int width = defaultDisplay.getWidth();
        int height = defaultDisplay.getHeight();
        callerNumberData.getWindow().setLayout(width, height);
    }
}
