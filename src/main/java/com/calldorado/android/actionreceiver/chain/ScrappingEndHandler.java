/*
 * Handles the end-of-scraping broadcast with no isActive check. It accepts a result only when the
 * "senderClidInit" extra equals this client's clid, then stores the intent's serialized Search in
 * the client config inside a block synchronized on the search lock. Any other action goes to the
 * next handler.
 */
package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.data.Search;

public class ScrappingEndHandler extends AbstractChainReceiver {

    public ScrappingEndHandler(Context context) {
        super(context);
    }

    @Override 
    public final void dispatch(Intent intentIn) {
        if (intentIn.getAction().equals("com.calldorado.android.intent.SCRAPPING_COMM_END")) {
            CalldoradoLog.debug("tQ1", " processing intent ...");

            currentIntent = intentIn;

            String tmpPid = null;
            // An exception while reading the extra is treated like an absent value, so the check
            // below rejects the intent.
            try {
                tmpPid = currentIntent.getStringExtra("senderClidInit");
            } catch (Exception e) {
                CalldoradoLog.debug("tQ1", "No senderPid - old client");
            }
            // A missing or mismatched sender clid ends handling without forwarding to the next
            // handler.
            if (tmpPid == null || !tmpPid.equals(calldoradoApplication.getClientConfig().getClid())) {
                return;
            }

            // The error text is only logged; it does not change what is stored.
            String errorString = currentIntent.getStringExtra("errorString");

            Search search = (Search) intentIn.getSerializableExtra("search");
            CalldoradoLog.debug("tQ1", "search = " + search + ": errors = " + errorString);

            // synchronized uses the lock object's monitor, which is separate from the
            // ReentrantLock's own lock state; isHeldByCurrentThread in the log reports only the
            // latter.
            synchronized (searchLock) {
                CalldoradoLog.debug("tQ1", "Lock held by processSearch: " + searchLock.isHeldByCurrentThread());
                // A null Search leaves the stored search untouched.
                if (search != null) {
                    calldoradoApplication.getClientConfig().setSearch(search, "tQ1");
                }
            }
        } else {
            if (nextHandler != null) {
                nextHandler.dispatch(intentIn);
            }
        }
    }
}
