/*
 * A bound Android service that, when created, marks the service as started in the app config,
 * installs its own loading callback in the shared events manager, and sends an init broadcast.
 * Every bind returns the same LocalBinder instance. The installed callback only logs when loading
 * starts and finishes. A loading error calls the permission handler with empty permission and
 * result arrays. onDestroy clears the shared callback only if it is still this instance's, and
 * onStartCommand only logs and returns not-sticky.
 */
package com.calldorado.permissions.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.calldorado.CalldoradoEventsManager;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.NetworkListener;
import com.calldorado.android.actionreceiver.chain.InitReceiver;
import com.calldorado.permissions.CalldoradoPermissionHandler;

public class InitService extends Service implements NetworkListener {

    public static final String logTag = InitService.class.getSimpleName();
    public final IBinder binder = new LocalBinder();
    /**
     * Kept so onDestroy can check by identity whether the shared callback slot still holds this
     * service's callback.
     */
    private CalldoradoEventsManager.CalldoradoEventCallback initEventCallback;

    @Override
    public final void onNetworkStateChanged(boolean networkAvailable) {
        if(networkAvailable) {
            CalldoradoLog.info(logTag, "Network restored!");
        }

    }

    public final class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CalldoradoLog.debug(logTag, "onCreate: we startin' alright!");

        CalldoradoApplication.getInstance(this).getConfig().setServiceStarted(true);
        CalldoradoEventsManager.getInstance().eventCallback = initEventCallback = new CalldoradoEventsManager.CalldoradoEventCallback() {
            @Override
            public final void onLoadingFinished() {
                CalldoradoLog.info(logTag, "onLoadingFinished");
            }
            @Override
            public final void onLoadingStarted() {
                CalldoradoLog.info(logTag, "onLoadingStarted");
            }
            @Override
            public final void onLoadingError(String s) {
                CalldoradoLog.warn(logTag, "onLoadingError = " + s);
                // Called with zero permissions and zero results; the last argument is a label
                // naming this call site.
                CalldoradoPermissionHandler.handlePermissionsResult(InitService.this, new String[0], new int[0], "InitService.onLoadingError()");
            }
        };

        InitReceiver.sendInitBroadcast(this, logTag);
    }

    @Override
    public void onDestroy() {
        CalldoradoLog.info(logTag, "onDestroy");
        // Reference comparison: if another component replaced the callback after onCreate, that
        // newer callback is left in place.
        if (CalldoradoEventsManager.getInstance().eventCallback == initEventCallback) {
            CalldoradoEventsManager.getInstance().eventCallback = null;
        }
        initEventCallback = null;

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CalldoradoLog.debug(logTag, "onStartCommand - Start id=" + startId + ", flags=" + flags);
        // START_NOT_STICKY: if the system kills the process, it does not recreate this service
        // until a new start request arrives.
        return START_NOT_STICKY;
    }
}
