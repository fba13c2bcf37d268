package app.util.callbacks;

import android.text.TextUtils;

import com.calldorado.android.ClientConfig;
import com.calldorado.android.uue;
import com.calldorado.util.Ooj;
import com.calldorado.util.YHc;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Stores the advertising ID and tracking opt-in, then passes any stored Play referral on to the
 * listener.
 */
public final class AdvertisingIdCallback implements Ooj.zbs {

    public final ClientConfig config;

    public final YHc.Fcx referrerListener;

    public AdvertisingIdCallback(ClientConfig clientConfig, YHc.Fcx referrerListener) {
        this.config = clientConfig;
        this.referrerListener = referrerListener;
    }

    @Override
    public final void a(AdvertisingIdClient.Info info) {
        ClientConfig clientConfig = this.config;
        YHc.Fcx listener = this.referrerListener;
        // A null info leaves the stored ID and flag unchanged, but the referral step below still
        // runs.
        if (info != null) {
            clientConfig.V0(info.getId());
            // Stored inverted: true means limit ad tracking is off.
            clientConfig.q4(!info.isLimitAdTrackingEnabled());
            String tag = YHc.a;
            uue.h(tag, "getAdvertisingID = " + clientConfig.t5());
            StringBuilder builder = new StringBuilder("getAdvertisingON = ");
            // Counter bookkeeping around the flag read; an odd counter aborts with a NullPointerException
            int counter = ClientConfig.d_4 + 5;
            int state = counter % 128;
            ClientConfig.c_4 = state;
            if (counter % 2 != 0) {
                throw null;
            }
            boolean advertisingOn = clientConfig.I3;
            state += 55;
            ClientConfig.d_4 = state % 128;
            uue.h(tag, builder.append(advertisingOn).toString());
        } else {
            uue.h(YHc.a, "AdvertisingIdClient.Info = null");
        }
        uue.b(YHc.a, "cfg.getGooglePlayReferral() = " + clientConfig.b5());
        // The listener is called only with a non-empty referral. A null listener skips the call.
        if (listener != null && !TextUtils.isEmpty(clientConfig.b5())) {
            listener.a(clientConfig.b5());
        }
    }
}
