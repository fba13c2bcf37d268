package com.calldorado.android.actionreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.actionreceiver.chain.AbstractChainReceiver;
import com.calldorado.android.actionreceiver.chain.MakeCallHandler;
import com.calldorado.android.actionreceiver.chain.TargetingHandler;
import com.calldorado.android.actionreceiver.chain.WicPositionHandler;

/**
 * The SDK's receiver: links the chain handlers and passes each broadcast to the first of them;
 * each handler takes the actions it handles and passes the rest on.
 */
public class ActionReceiver extends BroadcastReceiver {

    public static final String TAG = ActionReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        CalldoradoLog.debug(TAG, "onReceive " + intent.getAction());
        AbstractChainReceiver[] handlers = {
                new MakeCallHandler(context),
                new TargetingHandler(context),
                new WicPositionHandler(context)
        };
        for (int i = 0; i < handlers.length - 1; i++) {
            handlers[i].nextHandler = handlers[i + 1];
        }
        handlers[0].dispatch(intent);
    }
}
