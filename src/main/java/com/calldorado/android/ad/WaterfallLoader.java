/*
 * index tracks the waterfall's position, and the last requested adaptor and profile are kept so
 * that loadNext can build the no-fill result at the end. A failed request's listener calls
 * loadNext again, so requests advance through callbacks. Skipped profiles advance the waterfall by
 * direct recursion.
 */
package com.calldorado.android.ad;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.adaptor.AdAdaptor;
import com.calldorado.android.ad.adaptor.DfpAdaptor;
import com.calldorado.android.ad.interfaces.AdLoaderListener;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;
import com.calldorado.data.AdZone;
import com.calldorado.data.AdZoneList;

import app.data.AdLoadingListener;

/**
 * One banner waterfall, started by the constructor: the profiles of the banner zones (every zone
 * that is not an interstitial zone) are requested one after the other until one fills. The
 * listener then gets the filled result; after the last profile a no-fill result, or null when
 * no profile could be requested.
 */
public class WaterfallLoader {

    public static final String TAG = WaterfallLoader.class.getSimpleName();

    public final Context context;
    public final AdLoadingListener listener;
    public final AdResultSet.LoadReason loadReason;
    public final AdProfileList profiles = new AdProfileList();
    public int index = 0;
    public AdAdaptor currentAdaptor;
    public AdProfileModel currentProfile;

    public WaterfallLoader(Context context, AdLoadingListener listener, AdResultSet.LoadReason loadReason) {
        this.context = context;
        this.listener = listener;
        this.loadReason = loadReason;

        AdZoneList zones = CalldoradoApplication.getInstance(context).getAdContainer().getAdZones();
        if (zones != null) {
            for (AdZone zone : zones) {
                // Zones with no name are skipped as well.
                if (zone.name != null && !zone.name.contains("interstitial")) {
                    profiles.addAll(zone.adProfileList);
                }
            }
        }
        CalldoradoLog.debug(TAG, "waterfall from " + loadReason + ", profiles = " + profiles.size());
        // Runs synchronously, so the listener may be told before the constructor returns.
        loadNext();
    }

    public final void loadNext() {
        if (index >= profiles.size()) {
            CalldoradoLog.debug(TAG, "waterfall ended without fill");
            // The no-fill result carries the last requested adaptor and profile, with priority
            // equal to the profile count. E.g. of three profiles where only the second reaches a
            // request and fails, it holds the second's adaptor with priority 3.
            listener.onAdLoadingFinished(currentAdaptor == null ? null
                    : new AdResultSet(currentAdaptor, false, System.currentTimeMillis(), index, currentProfile, loadReason));
            return;
        }
        final AdProfileModel profile = profiles.get(index);
        // Captured before the increment, so a success reports the profile's position in the list.
        final int priority = index;
        index++;

        if (!profile.adUnitIdValid && !profile.fallbackIdValid) {
            CalldoradoLog.warn(TAG, "Adprofile is not valid, trying next: " + profile);
            loadNext();
            return;
        }
        if (!profile.fillEnabled) {
            profile.fillResult = "FAILED=Forced nofill";
            loadNext();
            return;
        }

        // A one-element array lets the listener read the adaptor once it is made, since the
        // listener must exist before the adaptor that takes it.
        final AdAdaptor[] adaptor = new AdAdaptor[1];
        AdLoaderListener loaderListener = new AdLoaderListener() {
            @Override
            public void onFailed(String error) {
                profile.fillResult = "FAILED=" + error;
                loadNext();
            }

            @Override
            public void onSuccess() {
                profile.fillResult = "SUCCESS";
                listener.onAdLoadingFinished(new AdResultSet(adaptor[0], true, System.currentTimeMillis(), priority, profile, loadReason));
            }
        };

        // Only "dfp" profiles, in any letter case, get an adaptor; any other provider is skipped.
        if ("dfp".equalsIgnoreCase(profile.provider)) {
            adaptor[0] = new DfpAdaptor(context, profile, loaderListener);
        } else {
            CalldoradoLog.warn(TAG, "Unknown provider " + profile.provider + ", trying next");
            loadNext();
            return;
        }
        currentAdaptor = adaptor[0];
        currentProfile = profile;
        CalldoradoLog.debug(TAG, "requesting " + profile);
        adaptor[0].load();
    }
}
