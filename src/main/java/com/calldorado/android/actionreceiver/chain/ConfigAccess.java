package com.calldorado.android.actionreceiver.chain;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

/**
 * The chain links' access to the SDK's application object and its configuration.
 */
public final class ConfigAccess {

    private ConfigAccess() {
    }

    /** The SDK's application object (made on first use). */
    public static CalldoradoApplication getInstance(Context context) {
        return CalldoradoApplication.getInstance(context);
    }

    /** The configuration of the application object made already (null before the first link). */
    public static ClientConfig getClientConfig() {
        CalldoradoApplication application = CalldoradoApplication.current();
        return application == null ? null : application.getClientConfig();
    }
}
