/*
 * Forwards manually entered contact data. For the contact-manual action, while active, it copies
 * the "contact-manual-data" string into a bundle built by SyncHelper.createBundle and hands it to
 * the communication service; other actions go on down the chain.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.service.CalldoradoCommunicationService;
import com.calldorado.util.SyncHelper;

public class ContactManualHandler extends AbstractChainReceiver {
    public ContactManualHandler(Context context) {
        super(context);
    }

    @Override
    public final void dispatch(Intent intent) {
        if (intent.getAction().equals("com.calldorado.android.intent.CONTACT_MANUAL") && isActive) {
            CalldoradoLog.debug("I", " processing intent ...");
            currentIntent = intent;
            String contactData = intent.getStringExtra("contact-manual-data");
            CalldoradoLog.debug("I", "Contact manual json: "+ contactData);
            // With no data extra nothing is sent, yet the intent still stops here and never
            // reaches the next handler.
            if (contactData != null) {
                Bundle bundle = SyncHelper.createBundle(context, "contact-manual");
                bundle.putString("contact-manual-data", contactData);
                Intent i = new Intent();
                // The bundle is nested under the "bundle" key instead of being merged into the
                // intent's top-level extras.
                i.putExtra("bundle", bundle);
                try {
                    CalldoradoCommunicationService.sendIntent(context, i, "ContactManualReceiver");

                } catch (Exception ex) {
                    // A send failure is only printed; dispatch neither rethrows it nor forwards
                    // the intent.
                    ex.printStackTrace();
                }
            }
        } else if (nextHandler != null) {
            nextHandler.dispatch(intent);
        }
    }
}
