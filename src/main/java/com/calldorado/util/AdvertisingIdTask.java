/*
 * Loads the Google Play services advertising-ID info on a background thread and hands it to a
 * callback. doInBackground returns the client's Info, or null when one of the four caught
 * exceptions is thrown. onPostExecute runs on the UI thread, casts that result back to Info and
 * passes it, possibly null, to the callback.
 */
package com.calldorado.util;

import android.content.Context;
import android.content.ReceiverCallNotAllowedException;
import android.os.AsyncTask;

import com.calldorado.android.CalldoradoLog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdTask extends AsyncTask {
    public static final String logTag = AdvertisingIdTask.class.getSimpleName();
    public Context context;
    public AdvertisingIdTask.AdvertisingIdCallback callback;

    /**
     * constructFrom is used only in the debug log to record which caller created the task.
     */
    public AdvertisingIdTask(Context context, String constructFrom, AdvertisingIdTask.AdvertisingIdCallback callback) {
        this.context = context;
        this.callback = callback;
        CalldoradoLog.debug(logTag, "contstructed from = ".concat(constructFrom));
    }

    @Override
    public Object doInBackground(Object[] params) {
        CalldoradoLog.debug(logTag, "doInBackground()");

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adInfo;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (ReceiverCallNotAllowedException e) {
            e.printStackTrace();
        }
        // Reached only after a caught exception, so the callback is then given null.
        return null;
    }

    @Override
    public void onPostExecute(Object result) {
        AdvertisingIdClient.Info adInfo = (AdvertisingIdClient.Info) result;

        CalldoradoLog.debug(logTag, "onPostExecute()");

        super.onPostExecute(adInfo);

        // The callback field must be non-null here; its argument is null whenever the lookup
        // failed.
        callback.onAdvertisingIdLoaded(adInfo);
    }

    /**
     * Implementers must handle a null adInfo, which signals a failed lookup.
     */
    public interface AdvertisingIdCallback {
        void onAdvertisingIdLoaded(AdvertisingIdClient.Info adInfo);
    }
}
