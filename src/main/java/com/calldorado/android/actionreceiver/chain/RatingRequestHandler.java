/*
 * Sends a review request through the communication service when the rating action arrives and the
 * handler is active; any other action goes to the next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.service.CalldoradoCommunicationService;
import com.calldorado.util.SyncHelper;

public class RatingRequestHandler extends AbstractChainReceiver {
    public RatingRequestHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.SEND_RATING_REQ") && isActive) {
            CalldoradoLog.debug("PcG", " processing intent ...");
            currentIntent = intent;
            Intent i = new Intent();
            // putExtras copies the bundle's entries as top-level extras, instead of nesting the
            // bundle under a key.
            i.putExtras(SyncHelper.createBundle(context, "review"));
            try {
                CalldoradoCommunicationService.sendIntent(context, i, "SendRatingReqReceiver");

            } catch (Exception ex) {
                // A send failure is only printed, and the intent is not forwarded.
                ex.printStackTrace();
            }
        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }
    }
}
