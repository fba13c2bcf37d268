/*
 * Reacts to network capability changes. When transport 1 is reported, it triggers a stats dispatch
 * tagged "Wifi". If the client config asks for a retry on that network, it retries a missing
 * handshake once and clears the flag, so later changes do not retry again.
 */
package com.calldorado.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.calldorado.analytics.StatsCommunicationService;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

public final class PartnerNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final Context appContext;

    public PartnerNetworkCallback(Context context) {
        this.appContext = context;
    }

    @Override
    public final void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Null capabilities are ignored, and any other transport skips both the dispatch and the
        // retry check.
        if (networkCapabilities != null && networkCapabilities.hasTransport(1)) {
            StatsCommunicationService.triggerDispatch(this.appContext, "Wifi");
            ClientConfig clientConfig = CalldoradoApplication.getInstance(this.appContext).getClientConfig();
            int counter = ClientConfig.flowCounter + 39;
            ClientConfig.flowState = counter % 128;
            boolean retryOnWifi;
            if (counter % 2 == 0) {
                retryOnWifi = clientConfig.retryOnWifi;
                int trap = 47 / 0;
            } else {
                retryOnWifi = clientConfig.retryOnWifi;
            }
            if (retryOnWifi) {
                SyncHelper.retryHandshakeIfMissing(this.appContext, CalldoradoHelper.logTag);
                // Clearing the flag right after the retry makes it one-shot until something sets
                // retryOnWifi again.
                CalldoradoApplication.getInstance(this.appContext).getClientConfig().setRetryOnWifi(false);
            }
        }
    }
}
