/*
 * Handles the set-custom-icon broadcast by storing the intent's "icon" extra in XMLAttributes,
 * with no isActive check; any other action goes to the next handler, if there is one.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.XMLAttributes;

public class CustomIconHandler extends AbstractChainReceiver {

    public CustomIconHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intentIn) {
        // The intent's action is expected to be non-null, since equals is called on it directly.
        if (intentIn.getAction().equals("com.calldorado.android.intent.SET_CUSTOM_ICON")) {
            CalldoradoLog.debug("xEW", " processing intent ...");
            currentIntent = intentIn;
            CalldoradoLog.debug("xEW", " processing intent ...");
            String iconUrl = currentIntent.getStringExtra("icon");
            // A missing "icon" extra leaves the stored icon unchanged, and the intent is not
            // forwarded.
            if (iconUrl != null)
                XMLAttributes.getInstance(context).setCustomIcon(iconUrl);
        } else {
            if (nextHandler != null) {
                nextHandler.dispatch(intentIn);
            }
        }
    }
}
