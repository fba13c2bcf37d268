/*
 * When send is tapped, passes both the dialog and the typed text to
 * NameInputCallback.onNameEntered.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** The feedback dialog's send button: hands the typed name on. */
public final class DialogHandler$22 implements View.OnClickListener {
    public final boolean isSearch;
    public final Context context;
    public final NameInputCallback callback;
    public final Dialog dialog;
    public final EditText editText;

    public DialogHandler$22(boolean isSearch, Context context, NameInputCallback callback, Dialog dialog, EditText editText) {
        this.isSearch = isSearch;
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        // The dialog is not dismissed here, so closing it is left to the callback. Empty input is
        // forwarded as well.
        callback.onNameEntered(dialog, editText.getText().toString());
    }
}
