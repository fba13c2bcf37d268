/*
 * Used when binding to AdLoadingService to apply the debug ad timeout. Once connected it reads the
 * timeout from the fragment's client config and passes it to the service only when the service's
 * loading mode is 4. It then shows a toast and refreshes the fragment's waterfall status. fragment
 * must be set before the bind, since every step reads it.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ad.AdLoadingBinder;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;

public final class AdTimeoutServiceConnection implements ServiceConnection {

    public AdFragment fragment;
    /**
     * Used only in the toast text; the timeout actually applied comes from
     * clientConfig.getDebugAdTimeout().
     */
    public String debugTime;


    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        CalldoradoLog.debug(AdFragment.TAG, "binding to AdLoadingService to set debug time");
        CalldoradoLog.debug(AdFragment.TAG, "clientConfig.getDebugAdTimeout() = " +
                fragment.clientConfig.getDebugAdTimeout());

        DebugActivity.isActive = true;
        AdLoadingService adLoadingService = ((AdLoadingBinder) iBinder).getService();
        long debugAdTimeout = this.fragment.clientConfig.getDebugAdTimeout();
        CalldoradoLog.debug(AdLoadingService.TAG, "Setting debug time to " + debugAdTimeout);
        // In any loading mode other than 4, the timeout is logged but never passed to the service.
        if (adLoadingService.clientConfig.getAdLoadingMode() == 4) {
            adLoadingService.setDebugTime(debugAdTimeout);
        }
        Toast.makeText(fragment.context, "Debug time updated = " + debugTime,
                Toast.LENGTH_SHORT).show();
        // The second value is the queue's maximum size, shown by updateWaterfallStatus as
        // "Buffersize".
        AdFragment.updateWaterfallStatus(fragment, adLoadingService.activeWaterfalls,
                CalldoradoApplication.getInstance(this.fragment.context).getAdQueue().getMaxAds());
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        DebugActivity.isActive = false;
        CalldoradoLog.debug(AdFragment.TAG, "unbinding from AdLoadingService");
    }
}
