package com.calldorado.android.ui.Dialogs;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * While the quick SMS text field has the focus the preset list is hidden and the button bar
 * takes its full height; without focus the list shows again.
 */
public final class DialogHandler$15 implements View.OnFocusChangeListener {
    public final FrameLayout rootLayout;
    public final Context context;
    public final ListView messageList;
    public final LinearLayout.LayoutParams buttonBarParams;
    public final LinearLayout buttonBar;
    private final int originalButtonBarHeight;

    public DialogHandler$15(FrameLayout rootLayout, Context context, ListView messageList,
                            LinearLayout.LayoutParams buttonBarParams, LinearLayout buttonBar) {
        this.rootLayout = rootLayout;
        this.context = context;
        this.messageList = messageList;
        this.buttonBarParams = buttonBarParams;
        this.buttonBar = buttonBar;
        this.originalButtonBarHeight = buttonBarParams.height;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        messageList.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        buttonBarParams.height = hasFocus ? LinearLayout.LayoutParams.MATCH_PARENT : originalButtonBarHeight;
        buttonBar.setLayoutParams(buttonBarParams);
    }
}
