package com.calldorado.android.ui.wic;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * The window WICLayoutA keeps for a custom SMS dialog (field smsDialog); removeCustomSmsDialog takes
 * it off its window manager.
 */
public class WICCustomSmsDialog extends LinearLayout {

    public final WICLayoutA.CustomSmsCallback callback;

    public WICCustomSmsDialog(Context context, WICLayoutA.CustomSmsCallback callback) {
        super(context);
        this.callback = callback;
    }
}
