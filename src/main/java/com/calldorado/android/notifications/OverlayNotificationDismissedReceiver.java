package com.calldorado.android.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calldorado.android.CalldoradoLog;

/**
 * Told when the user swipes away the notification the call flow shows instead of the after-call
 * screen when the overlay permission is missing (id 14423).
 */
public class OverlayNotificationDismissedReceiver extends BroadcastReceiver {

    public static final String tag = OverlayNotificationDismissedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        CalldoradoLog.info(tag, "overlay permission notification dismissed");
    }
}
