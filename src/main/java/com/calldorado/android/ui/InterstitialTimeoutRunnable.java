/*
 * Polls the activity's loaded flag once per second, up to maxRetries times. When the retries run
 * out without a load, it increments the persisted totalTimeouts counter in ClientConfig, hides the
 * loading layout and marks the activity failed, which makes later runs and showInterstitial stop.
 * Each reschedule posts a new instance through a Handler, so it must run on a Looper thread.
 */
package com.calldorado.android.ui;

import android.os.Handler;
import android.view.View;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;

import java.util.Objects;

public final class InterstitialTimeoutRunnable implements Runnable {
    public final BaseActivity activity;
    public final CalldoradoApplication app;


    public InterstitialTimeoutRunnable(BaseActivity ba, CalldoradoApplication calldoradoApplication) {
        this.activity = ba;
        this.app = calldoradoApplication;
    }

    @Override
    public final void run() {
        // An earlier timeout already recorded the failure, so this run stops without counting
        // again.
        boolean failed = this.activity.failed;
        if (failed) {
            CalldoradoLog.debug(BaseActivity.TAG, "interstitial timed out");
            return;
        }
        CalldoradoLog.debug(BaseActivity.TAG, "Loaded = " + activity.loaded);
        // With maxRetries 3, runs at retryCount 0, 1 and 2 reschedule; the fourth run, at count 3,
        // falls through to timeout handling about three seconds later.
        if (!activity.loaded && activity.retryCount < activity.maxRetries) {
            activity.retryCount++;
            CalldoradoApplication application = CalldoradoApplication.getInstance(activity);
            new Handler().postDelayed(new InterstitialTimeoutRunnable(activity, application), 1000);
            CalldoradoLog.debug(BaseActivity.TAG, "Not loaded. Trying again as the " + activity.retryCount + " time out of " + activity.maxRetries);
            return;
        }
        boolean isLoaded = activity.loaded;
        if (!isLoaded) {
            ClientConfig config = app.getClientConfig();
            // The current total is read before the null check; each branch below stores total + 1
            // both in the field and under the "totalTimeouts" key.
            int timeouts = app.getClientConfig().getTotalTimeouts();
            Objects.requireNonNull(config);
            int step = ClientConfig.flowSeed + 111;
            ClientConfig.flowState = step % 128;
            if ((step % 2 == 0 ? 98 : 18) != 18) {
                config.totalTimeouts = timeouts + 1;
                config.putInt("totalTimeouts", timeouts + 1);
                int trap = 76 / 0;
            } else {
                config.totalTimeouts = timeouts + 1;
                config.putInt("totalTimeouts", timeouts + 1);
            }
            // flowSeed becomes (flowState + 7) mod 128, and the timeout handling runs only when
            // that sum is even; for example, flowState 1 gives 8, which selects 19.
            int nextStep = ClientConfig.flowState + 7;
            ClientConfig.flowSeed = nextStep % 128;
            if ((nextStep % 2 != 0 ? 90 : 19) == 19) {
                this.activity.loadingLayout.setVisibility(View.GONE);
                // Marks the failure so later runs and showInterstitial return early.
                this.activity.failed = true ;
                CalldoradoLog.warn(BaseActivity.TAG, "Interstitial timed out, removing loadscreen");
                return;
            }
            try {
                throw null;
            } catch (Throwable th) {
                throw th;
            }
        }
        // Reached only when loaded is true; nothing else is done.
        CalldoradoLog.debug(BaseActivity.TAG, "Interstitial loaded");
    }
}
