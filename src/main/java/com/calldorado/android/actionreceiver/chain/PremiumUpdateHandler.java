/*
 * Starts the sync service when the premium-update action arrives and the handler is active;
 * otherwise the intent moves down the chain.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.GoogleSyncService;

public class PremiumUpdateHandler extends AbstractChainReceiver {
    public PremiumUpdateHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        // Comparing from the constant side means a null action reaches the next handler instead of
        // throwing.
        if ("com.calldorado.android.intent.PREMIUMUPDATE".equals(intent.getAction())
                && isActive) {
            currentIntent = intent;
            CalldoradoLog.debug("MmL", " processing intent ...");
            Intent broadcastIntent = new Intent(context, GoogleSyncService.class);
            try {
                // startService can throw IllegalStateException when background starts are
                // restricted (API 26 and later); here the failure is only printed.
                context.startService(broadcastIntent);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }
    }
}
