/*
 * Passes the text of the tapped quick SMS preset straight to SMSCallback.onSmsChosen.
 */
package com.calldorado.android.ui.Dialogs;

import android.content.Context;

import com.calldorado.android.ui.wic.WICAdapter;

/** A tap on a quick SMS preset sends that text. */
public final class DialogHandler$14 implements WICAdapter.ItemClickListener {
    public final DialogHandler.SMSCallback callback;
    public final Context context;

    public DialogHandler$14(DialogHandler.SMSCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onItemClick(String item, int position) {
        // The position is ignored and there is no empty check here, unlike the send button for
        // typed text.
        callback.onSmsChosen(item);
    }
}
