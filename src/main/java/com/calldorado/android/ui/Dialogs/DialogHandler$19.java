/*
 * Closes the review dialog on cancel without calling any callback, so no caller hears that the
 * review was dropped.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** The review dialog's cancel button. */
public final class DialogHandler$19 implements View.OnClickListener {
    public final boolean isSearch;
    public final Context context;
    public final Dialog dialog;

    public DialogHandler$19(boolean isSearch, Context context, Dialog dialog) {
        this.isSearch = isSearch;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
