package com.calldorado.android.ui;

import com.calldorado.util.third_party.zbs;

/** The third-party data is cleared; once the deletion's timeout has fired, it finishes. */
public final class SettingsActivity$19 implements zbs.Listener {
    public final SettingsActivity activity;

    public SettingsActivity$19(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        activity.V0 = true;
        if (activity.U0) {
            activity.r();
        }
    }
}
