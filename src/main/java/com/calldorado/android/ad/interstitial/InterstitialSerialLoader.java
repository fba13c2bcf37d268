/*
 * Loads one zone's interstitial by trying its ad profiles in list order, one at a time, until one
 * fills. loadCurrentProfile builds a provider-specific Interstitial for the profile at index and
 * loads it. Invalid, disabled or unsupported profiles and failed loads call tryNextProfile, which
 * advances index and calls loadCurrentProfile again until the list runs out. The outcome reaches
 * the InterstitialStatusListener and the finishedLoading and hasInterstitialResult flags, and
 * show() then displays the current interstitial at most once.
 */
package com.calldorado.android.ad.interstitial;

import android.content.Context;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.CallerNumberData;
import com.calldorado.android.ad.adaptor.ActivationScheduler;
import com.calldorado.android.ad.adaptor.DfpInterstitial;
import com.calldorado.android.ad.interfaces.AdLoaderListener;
import com.calldorado.data.AdProfileList;
import com.calldorado.data.AdProfileModel;

import app.utils.MiscUtils;

public class InterstitialSerialLoader {

    public final String zone;

    public Context context;
    public InterstitialStatusListener interstitialStatusListener = null;
    public CallerNumberData targeting;
    public AdProfileList adProfileList;
    public CalldoradoApplication capp;
    /**
     * Position of the profile being tried; it is not reset when loading restarts.
     */
    public int index = 0;
    /**
     * True after a success or after the list runs out, so on its own it does not mean an ad is
     * ready.
     */
    public boolean finishedLoading = false;
    /**
     * True only after a profile filled, which tells success apart from running out of profiles.
     */
    public boolean hasInterstitialResult = false;
    /**
     * Replaced for each profile that reaches provider selection, and set to null when the provider
     * is unknown.
     */
    public Interstitial mCurrentInterstitial;

    public InterstitialSerialLoader(Context context, String zone, InterstitialStatusListener listener) {
        this.context = context;
        this.zone = zone;
        this.interstitialStatusListener = listener;
        capp = CalldoradoApplication.getInstance(context);
        targeting = capp.getCallerNumberData();

        // Without an ad container, zones or a matching zone, adProfileList stays null and
        // startLoading loads nothing.
        if (capp.getAdContainer() != null && capp.getAdContainer().getAdZones() != null
                && capp.getAdContainer().getAdZones().getZone(zone) != null) {
            adProfileList = capp.getAdContainer().getAdZones().getZone(zone).adProfileList;
        } else {
            CalldoradoLog.warn("_96", "adProfileList is null");
        }
    }

    public final void startLoading() {
        // When ads are disabled or there are no profiles, nothing loads and the status listener is
        // not called, so callers hear neither success nor failure.
        if (adProfileList == null || adProfileList.isEmpty() || !capp.getClientConfig().isAdsEnabled()) {
            if (adProfileList == null) {
                CalldoradoLog.warn("_96", "adProfileList is null");
            } else if (adProfileList.isEmpty()) {
                CalldoradoLog.warn("_96", "adProfileList is empty");
            } else {
                CalldoradoLog.error("_96", "Premium=" + capp.getClientConfig().isAdsEnabled());
            }
        } else {
            CalldoradoLog.debug("_96", "loading, adProfileList size = " + adProfileList.size());
            loadCurrentProfile();
        }
    }

    /**
     * Destroys the current interstitial but leaves index and the flags unchanged.
     */
    public final void destroyCurrent() {
        if (mCurrentInterstitial != null) {
            mCurrentInterstitial.destroy();
        } else {
            CalldoradoLog.error("_96", "Cannot destroy current interstitial because it is null");
        }
    }

    /**
     * Null until finishedLoading is set; after that it returns mCurrentInterstitial even when
     * every profile failed, so check hasInterstitialResult.
     */
    public final Interstitial getLoadedInterstitial() {
        if (finishedLoading) {
            return mCurrentInterstitial;
        }
        CalldoradoLog.error("_96", "Not done loading interstitial...");
        return null;
    }

    /**
     * Called after each skip or failure; the log shows the index before it is incremented.
     */
    public final void tryNextProfile() {
        MiscUtils.appendIntAndLog(new StringBuilder("Trying next adprofile model on index${} "), index, "_96");
        index++;

        // Example: with three profiles and index 2 failing, index becomes 3, this check fails and
        // the failure branch runs.
        if (adProfileList != null && index < adProfileList.size()) {
            loadCurrentProfile();
        } else {
            finishedLoading = true;
            if (interstitialStatusListener != null) {
                interstitialStatusListener.onAdFailed();
            }
            // Running out of profiles also clears the caller data's pending request and result and
            // marks no request as active.
            if (targeting != null) {
                targeting.pendingRequest = null;
                targeting.pendingResult = null;
                targeting.setRequestActive(false);
            }
        }
    }

    /**
     * Only works once loadCurrentProfile has created an interstitial; before that, the listener is
     * dropped after an error log.
     */
    public final void setEventListener(InterstitialCallback listener) {
        if (mCurrentInterstitial != null) {
            CalldoradoLog.debug("_96", "Setting interface on interstitial ");
            mCurrentInterstitial.eventListener = listener;
        } else {
            CalldoradoLog.error("_96", "Cannot set interface on current interstitial because it is null");
        }
    }

    /**
     * Returns true only when the current interstitial exists, has not been shown or cancelled, has
     * not expired, and its own show() succeeds.
     */
    public final boolean show() {
        boolean shown = false;
        if (mCurrentInterstitial != null) {
            if (!mCurrentInterstitial.shown) {
                if (!mCurrentInterstitial.isExpired()) {
                    shown = mCurrentInterstitial.show();
                    // The flag is set whatever show() returned, so a failed show is not retried by
                    // a second call.
                    mCurrentInterstitial.shown = true;
                    MiscUtils.logConcatBoolean(shown, "Showing interstitial ", "_96");
                } else {
                    CalldoradoLog.error("_96", "The interstitial has expired! Requesting new.");
                    // An expired ad restarts loading from the current index, which is the profile
                    // that filled, not the first one; this call still returns false.
                    finishedLoading = false;
                    hasInterstitialResult = false;
                    startLoading();
                }
            } else {
                CalldoradoLog.error("_96", "Not showing interstitial, already shown!");
            }
        } else {
            CalldoradoLog.error("_96", "Cannot show current interstitial because it is null");
        }
        return shown;
    }

    public final void loadCurrentProfile() {
        // index == size goes through tryNextProfile, which raises index past the end and reports
        // failure.
        if (adProfileList == null || adProfileList.isEmpty() || index == adProfileList.size()) {
            tryNextProfile();
            CalldoradoLog.error("_96", "Trying next because list is null, empty or reached the end");
            return;
        }

        final AdProfileModel profile = adProfileList.get(index);
        // A profile is usable when either its ad unit ID or its fallback ID is valid.
        if (!profile.adUnitIdValid && !profile.fallbackIdValid) {
            CalldoradoLog.warn("_96", "Adprofile is not valid." +
                    " May be caused by the format of the AdUnit ID. " +
                    "Trying next in list");
            CalldoradoLog.warn("_96", profile.toString());
            tryNextProfile();
            return;
        } else if (!profile.fillEnabled) {
            profile.fillResult = "FAILED=Forced nofill";
            tryNextProfile();
            return;
        } else {
            CalldoradoLog.debug("_96", "Adprofile is valid. Creating request");
        }

        AdLoaderListener loaderListener = new AdLoaderListener() {
            @Override
            public void onFailed(String errorString) {
                tryNextProfile();
                profile.fillResult = "Failed=" + errorString;
            }

            @Override
            public void onSuccess() {
                CalldoradoLog.debug("_96", "onSuccess loader");
                profile.fillResult = "SUCCESS";
                // On success the loop stops: index stays on this profile and tryNextProfile is not
                // called again.
                finishedLoading = true;
                hasInterstitialResult = true;

                if (interstitialStatusListener != null) {
                    interstitialStatusListener.onAdLoaded();
                }
            }
        };

        // Provider names match case-insensitively; any name other than dfp or facebook leaves no
        // interstitial and moves on to the next profile.
        if ("dfp".equalsIgnoreCase(profile.provider)) {
            mCurrentInterstitial = new DfpInterstitial(context, profile, loaderListener);
        } else if ("facebook".equalsIgnoreCase(profile.provider)) {
            mCurrentInterstitial = new ActivationScheduler(context, profile, loaderListener);
        } else {
            mCurrentInterstitial = null;
        }

        if (mCurrentInterstitial == null) {
            CalldoradoLog.debug("_96", "mCurrentInterstitial == null, trying next");
            tryNextProfile();
            return;
        }

        if ("dfp".equals(profile.provider)) {
            mCurrentInterstitial.targeting = targeting;
        }
        CalldoradoLog.debug("_96", "Valid provider " + profile.provider + ", requesting ad");
        mCurrentInterstitial.load(context);
    }

    @Override
    public String toString() {
        return "InterstitialSerialLoader{" +
                "zone='" + zone + '\'' +
                ", interstitialStatusListener=" + interstitialStatusListener +
                ", context=" + context +
                ", targeting=" + targeting +
                ", adProfileList=" + adProfileList +
                ", capp=" + capp +
                ", index=" + index +
                ", finishedLoading=" + finishedLoading +
                ", hasInterstitialResult=" + hasInterstitialResult +
                ", mCurrentInterstitial=" + mCurrentInterstitial +
                '}';
    }
}
