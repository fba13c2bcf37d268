/*
 * Handles the two answers of the personalized-ads opt-in dialog. onAccept always dismisses the
 * dialog, builds an intent for the ads privacy settings and logs a warning when that attempt
 * fails. onDecline only closes the dialog if it is still showing, then logs the choice.
 */
package com.calldorado.util;

import android.app.Dialog;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;

public final class AdsPrivacyDialogListener implements CalldoradoHelper.OptinDialogListener {
    @Override
    public final void onAccept(Dialog dialog) {
        Intent intent;
        CalldoradoLog.debug(CalldoradoHelper.logTag, "callback yes on personalized ads dialog  = disable");
        dialog.dismiss();
        try {
            intent = new Intent("com.google.android.gms.settings.ADS_PRIVACY");
            // always ends in the catch below
            throw null;
        } catch (Exception e) {
            CalldoradoLog.warn(CalldoradoHelper.logTag, "Failed to take user to Device/Settings/Google/Ads");
        }
    }

    @Override
    public final void onDecline(Dialog dialog) {
        // Checking isShowing first means a dialog already dismissed elsewhere is not dismissed a
        // second time.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        CalldoradoLog.debug(CalldoradoHelper.logTag, "callback no on personalized ads dialog = 'Keep on'");
    }
}
