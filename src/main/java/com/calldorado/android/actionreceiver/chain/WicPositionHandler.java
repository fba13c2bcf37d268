/*
 * Stores the position carried by the position broadcast in the client config; any other action
 * goes to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;

public class WicPositionHandler extends AbstractChainReceiver {
    public WicPositionHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        // Unlike the other handlers, this one does not test isActive, so the position is stored
        // even when the handler is inactive.
        if (intent.getAction().equals("com.calldorado.android.intent.WIC_POSITION")) {
            CalldoradoLog.debug("RjK", " processing intent ...");

            currentIntent = intent;
            // An absent extra stores 0, which overwrites any earlier position.
            int wicPosition = intent.getIntExtra("wicPosition", 0);
            ClientConfig cc = calldoradoApplication.getConfig();
            cc.setWicPosition(wicPosition);
        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }

    }
}
