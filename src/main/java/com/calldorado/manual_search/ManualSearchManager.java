package com.calldorado.manual_search;

import android.content.Context;

/**
 * Holds the listener of the manual search in progress and reports to it: sent (SearchActionHandler),
 * then success or failure (CommEndReplyReceiver, when the server's reply arrives).
 */
public class ManualSearchManager {

    private static ManualSearchManager instance;

    private CDOSearchProcessListener listener;

    public static synchronized ManualSearchManager getInstance(Context context) {
        if (instance == null) {
            instance = new ManualSearchManager();
        }
        return instance;
    }

    public void setListener(CDOSearchProcessListener listener) {
        this.listener = listener;
    }

    public void onSearchSent() {
        if (listener != null) {
            listener.onSearchSent();
        }
    }

    public void onSearchSuccess() {
        if (listener != null) {
            listener.onSearchSuccess();
        }
    }

    public void onSearchFailed(String message) {
        if (listener != null) {
            listener.onSearchFailed(message);
        }
    }
}
