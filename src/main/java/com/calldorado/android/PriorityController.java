package com.calldorado.android;

import android.content.Context;

import app.data.SendManager;

/**
 * Told when the screen priority list among the apps embedding the SDK changed (its first app):
 * this app's settings may then differ from the server's, so it checks whether to send them.
 */
public class PriorityController {

    public void onChange(Context context, String from) {
        CalldoradoLog.debug("PriorityController", "priority changed from " + from);
        SendManager.checkForSend(context, from);
    }
}
