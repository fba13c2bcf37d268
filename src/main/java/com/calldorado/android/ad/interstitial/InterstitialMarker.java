/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.calldorado.android.ad.interstitial;

public interface InterstitialMarker {
}
