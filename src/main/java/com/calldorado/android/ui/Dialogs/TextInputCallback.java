package com.calldorado.android.ui.Dialogs;

/** Gets the text typed into the review dialog. */
public interface TextInputCallback {
    void onTextEntered(String text);
}
