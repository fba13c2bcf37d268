/*
 * Wraps one Audience Network interstitial. load requests it with the profile's key and turns the
 * ad network's callbacks into the loader listener's success or failure and the event listener's
 * start and finish. show, destroy and isExpired then act on the ad that load made.
 */
package com.calldorado.android.ad.adaptor;

import android.content.Context;

import com.calldorado.android.ad.interfaces.AdLoaderListener;
import com.calldorado.android.ad.interstitial.Interstitial;
import com.calldorado.data.AdProfileModel;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

/**
 * Interstitial of a "facebook" profile through the Audience Network. It expires after the
 * profile's ad timeout.
 */
public class ActivationScheduler extends Interstitial {

    public InterstitialAd interstitialAd;
    public long loadedTime;

    public ActivationScheduler(Context context, AdProfileModel profileModel, AdLoaderListener loaderListener) {
        this.context = context;
        this.profileModel = profileModel;
        this.loaderListener = loaderListener;
    }

    @Override
    public boolean isExpired() {
        // Before a load succeeds loadedTime is 0, so the age is the whole clock value and the ad
        // counts as expired.
        return System.currentTimeMillis() - loadedTime > profileModel.getAdTimeout(context, null);
    }

    @Override
    public boolean show() {
        // Short-circuits to false after destroy or before the ad has loaded.
        return interstitialAd != null && interstitialAd.isAdLoaded() && interstitialAd.show();
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void load(Context context) {
        // Uses the ad unit key when it is valid, else the fallback key.
        interstitialAd = new InterstitialAd(context, profileModel.adUnitIdValid ? profileModel.adKey : profileModel.fallbackKey);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Set before onSuccess so the expiry counts from the moment of fill.
                loadedTime = System.currentTimeMillis();
                loaderListener.onSuccess();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loaderListener.onFailed(adError.getErrorMessage());
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // The event listener is optional; with none set, display and dismissal are
                // ignored.
                if (eventListener != null) {
                    eventListener.onStarted();
                }
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                if (eventListener != null) {
                    eventListener.onFinished();
                }
            }
        });
        interstitialAd.loadAd();
    }
}
