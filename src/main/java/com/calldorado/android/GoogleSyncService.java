package com.calldorado.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started when a host app tells the SDK its premium state changed (PREMIUMUPDATE): the SDK's
 * settings follow the stored subscription, so the service only has to be woken and stops itself.
 */
public class GoogleSyncService extends Service {

    public static final String TAG = GoogleSyncService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoLog.debug(TAG, "premium update, not premium = "
                + CalldoradoApplication.getInstance(this).getClientConfig().isAdsEnabled());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
