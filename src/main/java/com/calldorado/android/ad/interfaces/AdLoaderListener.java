package com.calldorado.android.ad.interfaces;

/**
 * Outcome of one ad request of one profile.
 */
public interface AdLoaderListener {
    void onFailed(String error);

    void onSuccess();
}
