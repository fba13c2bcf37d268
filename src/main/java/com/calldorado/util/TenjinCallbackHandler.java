/*
 * Handles calls made on a dynamic proxy for the Tenjin callback interface, so Tenjin can call back
 * into this code without a compile-time dependency. On onSuccess it marks Tenjin as having run in
 * the owner's ClientConfig, stores any campaign_id it receives, and logs every returned parameter
 * with the two flags. Any other method name is only logged as a warning and answered with null.
 */
package com.calldorado.util;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;

import app.utils.MiscUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;

public final class TenjinCallbackHandler implements InvocationHandler {
    /**
     * Owner whose ClientConfig is written back; every write goes through
     * ThirdPartyLibraries.getClientConfig on this instance.
     */
    public final ThirdPartyLibraries libraries;

    public TenjinCallbackHandler(ThirdPartyLibraries libraries) {
        this.libraries = libraries;
    }

    @Override
    public final Object invoke(final Object proxy, final Method method, final Object[] arguments) {
        final String name = method.getName();
        // All three casts run before the method name is checked, so every call through the proxy
        // is expected to pass a boolean, a boolean and a Map, in that order.
        final boolean clickedTenjinLink = (boolean) arguments[0];
        final boolean isFirstSession = (boolean) arguments[1];
        final Map params = (Map) arguments[2];
        if (("onSuccess").equals(name)) {
            ClientConfig clientConfig = ThirdPartyLibraries.getClientConfig(libraries);
            // Sets both the field and the persisted setting; runThirdPartyLibraries checks
            // hasTenjinRunOnce() before connecting Tenjin again.
            clientConfig.tenjinRunOnce = true;
            clientConfig.putSetting("hasTenjinRunOnce", Boolean.TRUE);
            final StringBuilder stringBuilder = new StringBuilder();
            for (final String key : (Set<String>) params.keySet()) {
                stringBuilder.append("key=");
                stringBuilder.append(key);
                // Each value is cast to String, so a non-String value in the map ends the call
                // with ClassCastException.
                stringBuilder.append(";value=").append((String) params.get(key)).append("\n");
                // Only the campaign_id entry is persisted; the other keys appear only in the debug
                // log.
                if (("campaign_id").equals(key)) {
                    ClientConfig campaignConfig = ThirdPartyLibraries.getClientConfig(libraries);
                    String campaignId = (String) params.get(key);
                    campaignConfig.tenjinCampaignId = campaignId;
                    campaignConfig.putSetting("tenjinCampaignId", campaignId);
                }
            }
            stringBuilder.append("clickedTenjinLink=")
                    .append(clickedTenjinLink).append("\n")
                    .append("isFirstSession=")
                    .append(isFirstSession).append("\n");
            CalldoradoLog.debug(ThirdPartyLibraries.getLogTag(), "Tenjin callback = \n" + stringBuilder.toString());
            return MiscUtils.appendObjectAndString(new StringBuilder(), arguments[0], " tenjin is back!");
        }
        CalldoradoLog.warn(ThirdPartyLibraries.getLogTag(), "No callback with overriding method called onSuccess");
        return null;
    }
}
