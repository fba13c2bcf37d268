package com.calldorado.android.ui;

import com.calldorado.util.third_party.ThirdPartyDataCleaner;

/** The third-party data is cleared; once the deletion's timeout has fired, it finishes. */
public final class SettingsActivity$19 implements ThirdPartyDataCleaner.Listener {
    public final SettingsActivity activity;

    public SettingsActivity$19(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCleared() {
        activity.V0 = true;
        if (activity.U0) {
            activity.finishDeletion();
        }
    }
}
