package com.calldorado.android.ui.Dialogs;

import android.app.Dialog;

/** Gets the name typed into the "help us improve" dialog. */
public interface NameInputCallback {
    void onNameEntered(Dialog dialog, String name);
}
