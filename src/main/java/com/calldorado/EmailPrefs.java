package com.calldorado;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

/**
 * Entry points of the SDK that the host app and the SDK's screens call (support e-mail, ...).
 */
public final class EmailPrefs {

    private EmailPrefs() {
    }

    /** Turns the support e-mail on (with its address) or off. */
    public static void setEnabled(Context context, boolean enabled, String address) {
        ClientConfig clientConfig = CalldoradoApplication.getInstance(context).getClientConfig();
        clientConfig.savePreference("supportEmailEnabled", enabled);
        clientConfig.savePreference("supportEmailAddress", address);
    }

    /**
     * The WIC's in-call feature of type 4 (call recording): the host app records, so it is told
     * with a broadcast inside its own package which call to record; start false ends it.
     */
    public static void startCallRecording(Context context, String phoneNumber, String callerName, boolean start) {
        android.content.Intent intent = new android.content.Intent("com.calldorado.android.intent.CALL_RECORDING")
                .setPackage(context.getPackageName())
                .putExtra("recording", start)
                .putExtra("phoneNumber", phoneNumber)
                .putExtra("callerName", callerName);
        context.sendBroadcast(intent);
    }

    /**
     * A manual search for the number (from the after-call screen's search bar): the listener is
     * told when it was sent and how it ended.
     */
    public static void startSearch(Context context, com.calldorado.manual_search.CDOPhoneNumber number,
                                   com.calldorado.manual_search.CDOSearchProcessListener listener) {
        startSearch(context, number, listener, false);
    }

    /** As above; isAb is sent along with the search request. */
    public static void startSearch(Context context, com.calldorado.manual_search.CDOPhoneNumber number,
                                   com.calldorado.manual_search.CDOSearchProcessListener listener, boolean isAb) {
        com.calldorado.manual_search.ManualSearchManager.getInstance(context).setListener(listener);
        com.calldorado.android.actionreceiver.chain.SearchActionHandler.sendSearch(context, number.getNumber(), isAb);
    }
}
