package com.calldorado.android.ad;

/**
 * Ad loading state shared in the process: set when a call starts, so the loaders know the
 * after-call screen will want an ad.
 */
public final class AdState {

    public static volatile boolean callStarted = false;

    private AdState() {
    }
}
