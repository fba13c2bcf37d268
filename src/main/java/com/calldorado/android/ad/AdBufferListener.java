package com.calldorado.android.ad;

/**
 * Told by the ad loading service when a new ad result reaches the ad buffer.
 */
public interface AdBufferListener {
    void onBufferIncoming();
}
