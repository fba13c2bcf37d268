package com.calldorado.android.ui;

/**
 * Quick actions offered on the in-call overlay (WIC): its minimized view reports mute and SMS
 * taps through QuickActionListener.
 */
public final class QuickActionView {

    private QuickActionView() {
    }

    public interface QuickActionListener {
        void onMuteClick();

        void onSmsClick();
    }
}
