/*
 * Sends the text typed into the shared quick SMS field through SMSCallback.onSmsChosen.
 */
package com.calldorado.android.ui.Dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

/** The quick SMS dialog's send button: sends the typed text (nothing when empty). */
public final class DialogHandler$18 implements View.OnClickListener {
    public final Context context;
    public final DialogHandler.SMSCallback callback;

    public DialogHandler$18(Context context, DialogHandler.SMSCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // The field is a static in DialogHandler. If it was never set, the text is null and, as
        // with an empty string, nothing is sent; this listener closes nothing either way.
        String text = DialogHandler.smsEditText == null ? null : String.valueOf(DialogHandler.smsEditText.getText());
        if (!TextUtils.isEmpty(text)) {
            callback.onSmsChosen(text);
        }
    }
}
