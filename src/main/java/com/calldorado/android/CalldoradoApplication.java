package com.calldorado.android;

import android.content.Context;

import com.calldorado.android.ui.views.custom.CalldoradoCustomView;

/**
 * The SDK's application object: one per process, holding its configuration and the host app's
 * after-call view.
 */
public class CalldoradoApplication {

    private static CalldoradoApplication instance;

    private final ClientConfig clientConfig;

    /** The host app's view shown in the after-call screen, or null for none. */
    public CalldoradoCustomView customView;

    private final TargetingManager targeting;

    private boolean defaultNetworkCallbackSet;

    private CalldoradoApplication(Context context) {
        clientConfig = new ClientConfig(context);
        targeting = new TargetingManager(context);
    }

    public static synchronized CalldoradoApplication getInstance(Context context) {
        if (instance == null) {
            instance = new CalldoradoApplication(context.getApplicationContext());
        }
        return instance;
    }

    public ClientConfig getClientConfig() {
        return clientConfig;
    }

    public ClientConfig getConfig() {
        return clientConfig;
    }

    public TargetingManager getTargeting() {
        return targeting;
    }

    public boolean isDefaultNetworkCallbackSet() {
        return defaultNetworkCallbackSet;
    }

    public void setDefaultNetworkCallbackSet(boolean set) {
        defaultNetworkCallbackSet = set;
    }
}
