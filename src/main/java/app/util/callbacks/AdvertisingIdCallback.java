/*
 * Receives the result of an AdvertisingIdTask and stores the advertising id in ClientConfig, along
 * with whether tracking is allowed. It then passes any stored Play referral on to the referrer
 * listener. Ad tracking counts as on only when the user has not limited it. The referral step runs
 * whether or not info was null.
 */
package app.util.callbacks;

import android.text.TextUtils;

import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.util.AdvertisingIdTask;
import com.calldorado.util.CalldoradoHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class AdvertisingIdCallback implements AdvertisingIdTask.AdvertisingIdCallback {

    public final ClientConfig config;

    public final CalldoradoHelper.ReferrerListener referrerListener;

    public AdvertisingIdCallback(ClientConfig clientConfig, CalldoradoHelper.ReferrerListener referrerListener) {
        this.config = clientConfig;
        this.referrerListener = referrerListener;
    }

    @Override
    public final void onAdvertisingIdLoaded(AdvertisingIdClient.Info info) {
        if (info != null) {
            config.setAdvertisingId(info.getId());
            config.setAdvertisingOn(!info.isLimitAdTrackingEnabled());
            String tag = CalldoradoHelper.logTag;
            CalldoradoLog.debug(tag, "getAdvertisingID = " + config.getAdvertisingId());
            StringBuilder builder = new StringBuilder("getAdvertisingON = ");
            // Counter bookkeeping around the flag read; an odd counter aborts with a NullPointerException
            int counter = ClientConfig.guardValue + 5;
            int state = counter % 128;
            ClientConfig.guardState = state;
            if (counter % 2 != 0) {
                throw null;
            }
            boolean advertisingOn = config.advertisingOn;
            // Example: guardValue 3 gives counter 8 and guardState 8, which is even, so the flag
            // is read and guardValue becomes (8 + 55) % 128 = 63.
            state += 55;
            ClientConfig.guardValue = state % 128;
            CalldoradoLog.debug(tag, builder.append(advertisingOn).toString());
        } else {
            CalldoradoLog.debug(CalldoradoHelper.logTag, "AdvertisingIdClient.Info = null");
        }
        CalldoradoLog.debug(CalldoradoHelper.logTag, "cfg.getGooglePlayReferral() = " + config.getReferral());
        // A null listener and a null or empty referral both skip the callback; TextUtils.isEmpty
        // treats null as empty.
        if (referrerListener != null && !TextUtils.isEmpty(config.getReferral())) {
            referrerListener.onReferrerReceived(config.getReferral());
        }
    }
}
