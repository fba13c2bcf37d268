package com.calldorado.android.ad.adaptor;

/**
 * Heights (dp) of the DFP ad sizes a profile names.
 */
public final class AdSizeUtil {

    private AdSizeUtil() {
    }

    /** BANNER is 50 dp high, MEDIUM_RECTANGLE and NATIVE_MEDRECT 250 dp; anything else -1. */
    public static int getDfpHeight(String adSize) {
        if ("BANNER".equals(adSize)) {
            return 50;
        }
        if ("MEDIUM_RECTANGLE".equals(adSize) || "NATIVE_MEDRECT".equals(adSize)) {
            return 250;
        }
        return -1;
    }
}
