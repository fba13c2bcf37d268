/*
 * Forwards a cancel tap in the quick SMS dialog to SMSCallback.onCancel; this listener dismisses
 * nothing itself.
 */
package com.calldorado.android.ui.Dialogs;

import android.content.Context;
import android.view.View;

/** The quick SMS dialog's cancel button. */
public final class DialogHandler$12 implements View.OnClickListener {
    public final Context context;
    public final DialogHandler.SMSCallback callback;

    public DialogHandler$12(Context context, DialogHandler.SMSCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        callback.onCancel();
    }
}
