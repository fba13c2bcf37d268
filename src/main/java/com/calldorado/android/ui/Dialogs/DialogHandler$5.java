package com.calldorado.android.ui.Dialogs;

import android.content.Context;
import android.widget.ListView;

import com.calldorado.android.ui.wic.WICAdapter;

/** A tap on a reminder option: remembers it for the "set reminder" button. */
public final class DialogHandler$5 implements WICAdapter.ItemClickListener {
    public final ListView listView;
    public final Context context;

    public DialogHandler$5(ListView listView, Context context) {
        this.listView = listView;
        this.context = context;
    }

    @Override
    public void onItemClick(String item, int position) {
        DialogHandler.reminderChoice = position;
    }
}
