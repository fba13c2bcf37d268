/*
 * Base activity that tracks the interstitial ad state for a screen: the load and fail flags, the
 * retry counters and whether it is resumed. It also listens for unlock and screen-on broadcasts
 * and shows a zone's interstitial behind a loading layout after a short delay.
 * InterstitialTimeoutRunnable reads and writes the public fields directly, so the two classes
 * share this state. onCreate must run first, because it fills in the system managers, sets the
 * retry limit and registers the receiver.
 */
package com.calldorado.android.ui;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ad.interstitial.InterstitialCallback;
import com.calldorado.android.ad.interstitial.InterstitialController;
import com.calldorado.android.ad.interstitial.InterstitialSerialLoader;

import java.util.Objects;

public class BaseActivity extends AppCompatActivity
{
    /**
     * Log tag shared by this class and InterstitialTimeoutRunnable.
     */
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Upper bound on how many times InterstitialTimeoutRunnable reschedules itself; copied from
     * config.interstitialRetries in onCreate.
     */
    public  int	maxRetries;
    /**
     * Incremented once per reschedule by InterstitialTimeoutRunnable; nothing in this class resets
     * it.
     */
    public int retryCount = 0;
    public boolean     loaded       = false;
    /**
     * Set true by InterstitialTimeoutRunnable when retries run out without a load;
     * showInterstitial then returns early.
     */
    public boolean     failed       = false;
    /**
     * True between onCreate/onResume and onPause.
     */
    public boolean resumed = false;
    /**
     * Created in the constructor so onDestroy can always unregister the same instance that
     * onCreate registered.
     */
    public UserPresentReceiver   userPresentReceiver;
    public boolean pendingShow = false;

    /**
     * Both managers are null until onCreate assigns them, so the screen-state helpers throw
     * NullPointerException if called earlier.
     */
    public PowerManager powerManager;
    public KeyguardManager keyguardManager;

    /**
     * Invoked by the receiver on USER_PRESENT; if null, the broadcast is only logged.
     */
    public UserPresentListener userPresentListener;

    /**
     * Every use in this class null-checks it, but InterstitialTimeoutRunnable dereferences it
     * unchecked on timeout, so it must be set before that runnable fires.
     */
    public LinearLayout loadingLayout;

    public BaseActivity() {
        this.userPresentReceiver = new UserPresentReceiver();
    }

    public final boolean isScreenInteractive() {
        return this.powerManager.isInteractive();
    }

    public final boolean isKeyguardLocked() {
        return this.keyguardManager.isKeyguardLocked();
    }

    /**
     * True only when the screen is interactive and the keyguard is not locked, so the user can
     * actually see this activity.
     */
    public final boolean isScreenOnAndUnlocked() {
        return this.isScreenInteractive() && !this.isKeyguardLocked();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ClientConfig config = CalldoradoApplication.getInstance(this).getClientConfig();
        // Fails fast with NullPointerException if the application has no client config.
        Objects.requireNonNull(config);
        // flowState becomes (flowSeed + 31) mod 128, and the setup below runs only when flowSeed +
        // 31 is odd; for example flowSeed 0 gives step 31, which selects 59, so setup runs.
        int seed = ClientConfig.flowSeed;
        int step = seed + 31;
        ClientConfig.flowState = step % 128;
        if ((step % 2 == 0 ? 44 : 59) != 44) {
            int retries = config.interstitialRetries;
            seed += 87;
            ClientConfig.flowState = seed % 128;
            int parity = seed % 2;
            maxRetries = retries;
            resumed = true;
            // "power" and "keyguard" are the Context.POWER_SERVICE and KEYGUARD_SERVICE names.
            powerManager = (PowerManager) getSystemService("power");
            keyguardManager = (KeyguardManager) getSystemService("keyguard");
            IntentFilter intentFilter = new IntentFilter("android.intent.action.USER_PRESENT");
            // SCREEN_ON is delivered too, but onReceive acts only on USER_PRESENT, so screen-on
            // events are ignored.
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            registerReceiver(userPresentReceiver, intentFilter);
            return;
        }
        try {
            throw null;
        } catch (Throwable th2) {
            throw th2;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(userPresentReceiver);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
    }

    /**
     * Shows interstitial. This method already checks for failed attempts.
     *
     * @param zone                    Interstitial zone to be shown
     */
    public final void showInterstitial(final String zone) {
        // If not loaded, it only logs. A missing or finished loader hides the layout. If already
        // failed, it returns. Otherwise it shows the layout and decides 500 ms later whether to
        // show the ad.
        boolean canShow = true;
        if (loaded) {
            final InterstitialSerialLoader loader = InterstitialController.getInstance(this).getInterstitialList().findByZone(zone);
            // A loader that has finishedLoading counts as already shown or not ready.
            if (loader == null || loader.finishedLoading) {
                canShow = false;
            }
            if (canShow) {
                if (this.failed) {
                    CalldoradoLog.warn(TAG, "Interstitial already failed, skipping onResume tries");
                    return;
                } else {
                    CalldoradoLog.debug(TAG, "Setting interstitial loading layout visible");
                    if (this.loadingLayout != null) {
                        this.loadingLayout.setVisibility(View.VISIBLE);
                    }
                    // A no-argument Handler binds to the calling thread's Looper, so this must be
                    // called on a Looper thread such as the main thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loader != null) {
                                // With a result, the ad is shown and the layout is hidden when it
                                // closes; without one, the layout is hidden at once.
                                if (loader.hasInterstitialResult) {
                                    String tag = TAG;
                                    CalldoradoLog.debug(tag, " isl has a result");
                                    // The listener is attached before show() so onFinished can
                                    // hide the layout; onStarted and onError leave the layout as
                                    // it is.
                                    loader.setEventListener(new InterstitialCallback() {
                                        @Override
                                        public void onStarted() {
                                        }

                                        @Override
                                        public void onFinished() {
                                            CalldoradoLog.debug(TAG, "onAdClosed removing layout");
                                            LinearLayout linearLayout = loadingLayout;
                                            if (linearLayout != null) {
                                                linearLayout.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onError(int i) {
                                        }
                                    });
                                    loader.show();
                                } else {
                                    String tag = TAG;
                                    CalldoradoLog.debug(tag, " isl has no result, removing layout");
                                    LinearLayout linearLayout = loadingLayout;
                                    if (linearLayout != null) {
                                        linearLayout.setVisibility(View.GONE);
                                    }
                                }
                                String str3 = TAG;
                                CalldoradoLog.debug(str3, " isl " + loader.toString());
                                return;
                            }
                            String str4 = TAG;
                            CalldoradoLog.debug(str4, "InterstitialSerialLoader is null, not showing anything new");
                            LinearLayout linearLayout2 = loadingLayout;
                            if (linearLayout2 != null) {
                                linearLayout2.setVisibility(View.GONE);
                            }
                        }
                    }, 500);
                    return;
                }
            } else {
                // Reached when the zone has no loader or its loader has finishedLoading.
                CalldoradoLog.warn(TAG, "Interstitial already shown or not ready!");
                if (this.loadingLayout != null) {
                    this.loadingLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // The loading layout is left untouched in this case.
            CalldoradoLog.error(TAG, "Enter interstitial still loading, skipping onResume try");
        }
    }

    public interface UserPresentListener {
        void onUserPresent();
    }

    /**
     * Simple broadcastReceiver to listen to screen unlocks
     */
    public class UserPresentReceiver extends BroadcastReceiver {
        public final String tag;

        public UserPresentReceiver() {
            this.tag = UserPresentReceiver.class.getSimpleName();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes only when the action is non-null and equals USER_PRESENT.
            if (!(intent.getAction() == null || !"android.intent.action.USER_PRESENT".equals(intent.getAction()))) {
                CalldoradoLog.debug(this.tag, "onReceive: ACTION_USER_PRESENT");
                if (userPresentListener != null) {
                    userPresentListener.onUserPresent();
                }
            }
        }
    }

}
