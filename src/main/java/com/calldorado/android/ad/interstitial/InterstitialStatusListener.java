/*
 * Receives a serial loader's result: a profile loaded, or the profiles ran out.
 */
package com.calldorado.android.ad.interstitial;

public interface InterstitialStatusListener {
    void onAdLoaded();

    void onAdFailed();
}
