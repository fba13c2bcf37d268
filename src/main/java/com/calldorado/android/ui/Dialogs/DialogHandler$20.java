/*
 * Submits a review. It dismisses the dialog and then passes the field's contents to
 * TextInputCallback.onTextEntered.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/** The review dialog's submit button: closes it and hands the review text on. */
public final class DialogHandler$20 implements View.OnClickListener {
    public final boolean isSearch;
    public final Context context;
    public final Dialog dialog;
    public final TextInputCallback callback;
    public final EditText editText;

    public DialogHandler$20(boolean isSearch, Context context, Dialog dialog, TextInputCallback callback, EditText editText) {
        this.isSearch = isSearch;
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
        this.editText = editText;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        // The text goes out as typed, so an empty review still reaches the callback. The EditText
        // can still be read after the dismiss call above.
        callback.onTextEntered(editText.getText().toString());
    }
}
