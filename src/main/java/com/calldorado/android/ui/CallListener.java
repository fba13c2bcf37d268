package com.calldorado.android.ui;

/**
 * Told when placing a call failed (no dialer, no permission).
 */
public interface CallListener {
    void onCallFailed();
}
