/*
 * Requests configuration through SyncHelper when the trigger-send action arrives and the handler
 * is active; any other action goes to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.SyncHelper;

public class TriggerSendHandler extends AbstractChainReceiver {
    public TriggerSendHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.TRIGGER_SEND") && isActive) {
            CalldoradoLog.debug("YHc", " processing intent ...");
            currentIntent = intent;
            // The "from" label is null when the extra is absent and is passed on unchecked.
            String from = intent.getStringExtra("from");
            SyncHelper.requestConfig(context, from);
        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }
    }
}
