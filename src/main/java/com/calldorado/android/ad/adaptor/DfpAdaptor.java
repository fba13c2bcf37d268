/*
 * Requests one Google Mobile Ads banner for the profile. load() builds a fresh AdView, sizes it
 * from the profile's ad size, picks its unit id and starts the request, and the ad's callbacks
 * tell the listener onSuccess or onFailed. The loaded flag is set only on success, and it gates
 * getAdView.
 */
package com.calldorado.android.ad.adaptor;

import android.content.Context;
import android.view.ViewGroup;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.interfaces.AdLoaderListener;
import com.calldorado.data.AdProfileModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Banner of a "dfp" profile through Google Mobile Ads.
 */
public class DfpAdaptor extends AdAdaptor {

    public static final String TAG = DfpAdaptor.class.getSimpleName();
    public AdView adView;

    public DfpAdaptor(Context context, AdProfileModel adProfileModel, AdLoaderListener listener) {
        super(context, adProfileModel, listener);
    }

    @Override
    public void load() {
        adView = new AdView(context);
        // MEDIUM_RECTANGLE and NATIVE_MEDRECT are 300x250; anything else a 320x50 banner.
        int height = AdSizeUtil.getDfpHeight(adProfileModel.adSize);
        // The size is chosen by comparing the height with 250 rather than by the size name, so
        // BANNER's 50 and an unknown size's -1 both fall to the banner.
        adView.setAdSize(height == 250 ? new AdSize(300, 250) : new AdSize(320, 50));
        // The profile's adKey is used only when adUnitIdValid is set; otherwise its fallbackKey is
        // used.
        adView.setAdUnitId(adProfileModel.adUnitIdValid ? adProfileModel.adKey : adProfileModel.fallbackKey);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                CalldoradoLog.debug(TAG, "onAdLoaded " + adProfileModel.adKey);
                loaded = true;
                listener.onSuccess();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                CalldoradoLog.debug(TAG, "onAdFailedToLoad " + adError.getMessage());
                listener.onFailed(adError.getMessage());
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public ViewGroup getAdView() {
        // This is null until onAdLoaded has fired, and it stays null after a failed request.
        return loaded ? adView : null;
    }
}
