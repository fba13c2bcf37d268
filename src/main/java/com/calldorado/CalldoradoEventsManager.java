package com.calldorado;

import android.content.Context;

/**
 * Holds the host app's callback for the SDK's loading events (init and the first server
 * handshake): started, finished, error.
 */
public class CalldoradoEventsManager {

    public interface CalldoradoEventCallback {
        void onLoadingStarted();

        void onLoadingFinished();

        void onLoadingError(String error);
    }

    private static CalldoradoEventsManager instance;

    /** The callback the events go to; null when nobody listens. */
    public CalldoradoEventCallback eventCallback;

    public static synchronized CalldoradoEventsManager getInstance() {
        if (instance == null) {
            instance = new CalldoradoEventsManager();
        }
        return instance;
    }

    public void loadingStarted() {
        if (eventCallback != null) {
            eventCallback.onLoadingStarted();
        }
    }

    /** The SDK finished loading (the first handshake is done). */
    public void loadingFinished(Context context) {
        if (eventCallback != null) {
            eventCallback.onLoadingFinished();
        }
    }

    public void loadingError(String error) {
        if (eventCallback != null) {
            eventCallback.onLoadingError(error);
        }
    }
}
