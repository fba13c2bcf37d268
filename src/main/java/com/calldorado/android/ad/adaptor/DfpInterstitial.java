/*
 * Loads one Google Mobile Ads interstitial for the profile and tracks its life. load() starts the
 * request and records when the ad filled, and isExpired() compares that moment with the profile's
 * timeout. show() displays the ad only once it has filled, and destroy() drops it. Load outcomes
 * go to loaderListener, while opening and closing go to eventListener when one is set.
 */
package com.calldorado.android.ad.adaptor;

import android.content.Context;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.interfaces.AdLoaderListener;
import com.calldorado.android.ad.interstitial.Interstitial;
import com.calldorado.data.AdProfileModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

/**
 * Interstitial of a "dfp" profile through Google Mobile Ads. It expires after the profile's ad
 * timeout.
 */
public class DfpInterstitial extends Interstitial {

    public static final String TAG = DfpInterstitial.class.getSimpleName();
    public InterstitialAd interstitialAd;
    /**
     * Set in onAdLoaded; it stays 0 until the first fill.
     */
    public long loadedTime;

    public DfpInterstitial(Context context, AdProfileModel profileModel, AdLoaderListener loaderListener) {
        this.context = context;
        this.profileModel = profileModel;
        this.loaderListener = loaderListener;
    }

    @Override
    public boolean isExpired() {
        // Compares the milliseconds since the fill with the timeout. While loadedTime is still 0,
        // the elapsed time is the whole current epoch time, so an unfilled ad reads as expired.
        return System.currentTimeMillis() - loadedTime > profileModel.getAdTimeout(context, null);
    }

    @Override
    public boolean show() {
        // Returns false before load() and also while the request is pending or has failed.
        if (interstitialAd == null || !interstitialAd.isLoaded()) {
            return false;
        }
        interstitialAd.show();
        return true;
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Detaching the listener keeps a late callback from the dropped ad from reaching
            // either listener.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }
    }

    @Override
    public void load(Context context) {
        // Uses the context passed in, not the one given to the constructor.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(profileModel.adUnitIdValid ? profileModel.adKey : profileModel.fallbackKey);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loadedTime = System.currentTimeMillis();
                loaderListener.onSuccess();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                CalldoradoLog.debug(TAG, "onAdFailedToLoad " + adError.getMessage());
                loaderListener.onFailed(adError.getMessage());
            }

            @Override
            public void onAdOpened() {
                if (eventListener != null) {
                    eventListener.onStarted();
                }
            }

            @Override
            public void onAdClosed() {
                if (eventListener != null) {
                    eventListener.onFinished();
                }
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
