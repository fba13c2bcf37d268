/*
 * An ArrayList of serial loaders with a lookup by zone.
 */
package com.calldorado.android.ad.interstitial;

import android.text.TextUtils;

import java.util.ArrayList;

public final class InterstitialList extends ArrayList<InterstitialSerialLoader> {

    /**
     * Scans every entry without stopping, so with duplicate zones the last one wins; a null or
     * empty zone returns null.
     */
    public final InterstitialSerialLoader findByZone(String zone) {
        InterstitialSerialLoader matchingLoader = null;
        if (!TextUtils.isEmpty(zone)) {

            for (InterstitialSerialLoader loader : this) {
                if (zone.equals(loader.zone)) {
                    matchingLoader = loader;
                }
            }
        }
        return matchingLoader;
    }

}
