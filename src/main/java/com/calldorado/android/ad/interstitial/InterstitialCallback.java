/*
 * Events a shown interstitial sends to the listener set as its eventListener.
 */
package com.calldorado.android.ad.interstitial;

public interface InterstitialCallback {

    public void onStarted();
    public void onFinished();
    public void onError(int error);
}
