// Stand-in for the Tutela measurement SDK's entry point (com.calldorado.c1o.sdk.framework), which
// ships only inside the caller-ID SDK's binary: only the members the app calls. Its "analytics
// service" is a flag; nothing is measured or sent.
package com.calldorado.c1o.sdk.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class SDKFactory {
    private static final SDKFactory sdk = new SDKFactory();
    private boolean anaServiceActive;
    private String aaid;

    public static SDKFactory getTheSDK() {
        return sdk;
    }

    public void initializeWithApiKey(String apiKey, Context context) {
        anaServiceActive = true;
    }

    public boolean isAnaServiceActive(Context context) {
        return anaServiceActive;
    }

    public void stopAnaService() {
        anaServiceActive = false;
    }

    public void setAaid(String aaid, Context context) {
        this.aaid = aaid;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.getApplicationContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public void unRegisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.getApplicationContext().unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }
}
