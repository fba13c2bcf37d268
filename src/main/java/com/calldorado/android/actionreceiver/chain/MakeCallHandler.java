/*
 * Opens the system dialer with the "phone" extra filled in when the make-call action arrives and
 * the handler is active; any other action goes to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calldorado.android.CalldoradoLog;

public class MakeCallHandler extends AbstractChainReceiver {
    public MakeCallHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.MAKE_CALL") && isActive) {
            CalldoradoLog.debug("l8h", " processing intent ...");
            currentIntent = intent;
            String phone = intent.getStringExtra("phone");
            if (phone != null) {
                CalldoradoLog.debug("l8h", "tel:" + phone);
                // ACTION_DIAL only shows the number, and the user must still place the call.
                // FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a context
                // that is not an Activity.
                Intent i = new Intent(Intent.ACTION_DIAL);
                i.setData(Uri.parse("tel:" + phone));
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }
    }
}
