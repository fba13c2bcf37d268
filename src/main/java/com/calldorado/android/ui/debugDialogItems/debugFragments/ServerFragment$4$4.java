/*
 * Once bound, clears the ad queue, applies the fragment's client config to it, starts ad loading
 * with the "REBOOT_INTENT" reason, then unbinds itself. DebugActivity.isActive is true while
 * connected and false after a disconnect.
 */
package com.calldorado.android.ui.debugDialogItems.debugFragments;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ad.AdLoadingJobService;
import com.calldorado.android.ad.AdLoadingService;
import com.calldorado.android.ui.debugDialogItems.DebugActivity;

public final class ServerFragment$4$4 implements ServiceConnection {
		/**
		 * Must be set before binding, because onServiceConnected reads its context and
		 * clientConfig and would throw a NullPointerException on null.
		 */
		public ServerFragment fragment;

		@Override
		public final void onServiceConnected(ComponentName name, IBinder service) {
			CalldoradoLog.debug(ServerFragment.TAG, "binding to AdLoadingService to set debug time");
            DebugActivity.isActive = true;

			// The queue is cleared before applyConfig, so the config is applied to an empty queue.
			CalldoradoApplication.getInstance(fragment.context).getAdQueue().clear();
			CalldoradoApplication.getInstance(fragment.context).getAdQueue().applyConfig(fragment.clientConfig);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				AdLoadingJobService.scheduleAdLoadingJob(fragment.context, "REBOOT_INTENT");
                fragment.context.unbindService(this);
			} else {
				AdLoadingService.start(fragment.context, "REBOOT_INTENT");
                // Unbinds once ad loading has been started, as on the 26 and above path.
                fragment.context.unbindService(this);
			}

		}

		@Override
		public final void onServiceDisconnected(ComponentName name) {
			// This runs only on an unexpected disconnect, not after the unbindService calls above.
			DebugActivity.isActive = false;
			CalldoradoLog.debug(ServerFragment.TAG, "unbinding from AdLoadingService");
		}
}
