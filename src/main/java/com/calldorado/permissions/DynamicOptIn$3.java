/*
 * Dialog click handler that answers the opt-in page with a negative result, posting DynamicOptIn$4
 * with false to the UI thread so the WebView is touched there.
 */
package com.calldorado.permissions;

import android.content.DialogInterface;

public final class DynamicOptIn$3 implements DialogInterface.OnClickListener {
    public final DynamicOptIn activity;

    public DynamicOptIn$3(DynamicOptIn dynamicOptIn) {
        this.activity = dynamicOptIn;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        activity.runOnUiThread(new DynamicOptIn$4(activity, false));
    }
}
