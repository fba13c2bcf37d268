// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): only the members the app calls.
// A request is answered with no-fill, or with a fill once a test sets fill; show() only reports the
// interstitial displayed (no screen of its own).
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    /** Set by a test: whether requests are filled. */
    public static boolean fill;

    private final Context context;
    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        loaded = fill;
        if (adListener == null) {
            return;
        }
        if (fill) {
            adListener.onAdLoaded(this);
        } else {
            adListener.onError(this, new AdError(1001, "No fill"));
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
        }
        return true;
    }

    @Override
    public void destroy() {
        adListener = null;
        loaded = false;
    }
}
