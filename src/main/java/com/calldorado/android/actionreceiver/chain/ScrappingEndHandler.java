package com.calldorado.android.actionreceiver.chain;

import android.content.Context;
import android.content.Intent;

import com.calldorado.android.AppLog;
import com.calldorado.data.Search;

public class ScrappingEndHandler extends BaseIntentHandler {

    public ScrappingEndHandler(Context context) {
        super(context);
    }

    @Override 
    public final void dispatch(Intent intentIn) {
        if (intentIn.getAction().equals("com.calldorado.android.intent.SCRAPPING_COMM_END")) {
            AppLog.debug("tQ1", " processing intent ...");

            currentIntent = intentIn;

            String tmpPid = null;
            try {
                tmpPid = currentIntent.getStringExtra("senderClidInit");
            } catch (Exception e) {
                AppLog.debug("tQ1", "No senderPid - old client");
            }
            if (tmpPid == null || !tmpPid.equals(application.getClientConfig().getClid())) {
                return;
            }

            String errorString = currentIntent.getStringExtra("errorString");

            Search search = (Search) intentIn.getSerializableExtra("search");
            AppLog.debug("tQ1", "search = " + search + ": errors = " + errorString);

            synchronized (searchLock) {
                AppLog.debug("tQ1", "Lock held by processSearch: " + searchLock.isHeldByCurrentThread());
                if (search != null) {
                    application.getClientConfig().setSearch(search, "tQ1");
                }
            }
        } else {
            if (nextHandler != null) {
                nextHandler.dispatch(intentIn);
            }
        }
    }
}
