/*
 * Callback for subscription changes: each change asks the provider for the MCC again (field 0) and
 * discards the result.
 */
package com.calldorado.util;

import android.content.Context;

public final class SimInfoRefreshCallback implements AbstractChainReceiver.SubscriptionCallback {
    public final SimInfoProvider provider;
    public final Context context;

    public SimInfoRefreshCallback(SimInfoProvider provider, Context context)

    {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public final void onChange()

    {
        provider.getSubscriptionField(this.context, 0);
    }
}
