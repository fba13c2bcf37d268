package com.calldorado.android.ui.Dialogs;

import android.view.View;

/** A tap on the quick SMS text field gives it the focus. */
public final class DialogHandler$13 implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        view.requestFocus();
    }
}
