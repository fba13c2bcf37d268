/*
 * Dismisses the feedback dialog on cancel without telling any callback; isSearch and context play
 * no part in the tap.
 */
package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/** The feedback dialog's cancel button. */
public final class DialogHandler$25 implements View.OnClickListener {
    public final boolean isSearch;
    public final Context context;
    public final Dialog dialog;

    public DialogHandler$25(boolean isSearch, Context context, Dialog dialog) {
        this.isSearch = isSearch;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
