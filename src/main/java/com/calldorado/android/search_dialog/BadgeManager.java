/*
 * Decides whether a badge is shown after a call and runs a repeating lock-screen check that stops
 * it. showBadge reads the client config and returns early when the server disables the badge.
 * Otherwise it either launches WicDialogActivity as a badge one second later, or stores a
 * WindowManager in WindowManagerHolder and re-arms the shared enabled flag. checkLockscreen polls
 * the keyguard once a second through the static handler until the device locks. removeViews clears
 * enabled, which ends that polling.
 */
package com.calldorado.android.search_dialog;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.WindowManager;

import com.calldorado.analytics.StatsReceiver;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.CalldoradoLog;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.ui.wic.WicDialogActivity;
import com.calldorado.util.CalldoradoHelper;

public class BadgeManager {

    /**
     * Handler for the most recent lock-screen check; each reschedule replaces it with a new one.
     */
    public static Handler handler;
    /**
     * Gates checkLockscreen and its posted runnable. It starts true, removeViews clears it, and
     * the window-manager branch of showBadge sets it again.
     */
    public static boolean enabled = true;

    public static void removeViews() {

        // Clearing the flag is what stops polling: dropping the handler reference does not remove
        // a queued runnable, but that runnable returns at its enabled check.
        enabled = false;
        if (handler != null) {
            handler = null;
        }

        CalldoradoLog.debug("uue", "removeWindowManagersAndViews()");
    }

    public static void showBadge(final Activity activity) {

        if (true) {
            CalldoradoApplication.getInstance(activity).getClientConfig();
        }
        CalldoradoLog.debug("uue", "SearchBadge.create()");

        ClientConfig config = CalldoradoApplication.getInstance(activity).getClientConfig();
        // Returning here also skips the "aftercall_back_badge_shown" stat below. The stat is still
        // sent when neither display branch runs.
        if (!config.badgeEnabled) {
            CalldoradoLog.debug("uue", "disabled from server, returning");
            return;
        }

        if (CalldoradoHelper.isSystemAlertEnabled(activity)) {
            Handler handler = new Handler();
            // One second after the call, opens the dialog activity flagged with isBadge so it
            // renders as the badge.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent acwicIntent = new Intent(activity, WicDialogActivity.class);
                    acwicIntent.putExtra("isBadge", true);
                    acwicIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(acwicIntent);
                }
            }, 1000);
        } else if (CalldoradoHelper.isConfigFlagEnabled (activity)) {


            CalldoradoHelper.isSystemAlertEnabled(activity);

            // Published in the shared holder so other code can reach the window manager later.
            WindowManagerHolder.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

            activity.getResources().getDisplayMetrics();
            WindowManagerHolder.windowManager.getDefaultDisplay();

            enabled = true;
        }

        StatsReceiver.sendStatIfEnabled(activity, "aftercall_back_badge_shown", null);
    }

    /**
     * Checks the keyguard after the given delay and then every second until the
     * device is locked, at which point the badge is removed.
     */
    public static void checkLockscreen(final Context context, int delay) {

        CalldoradoLog.debug("uue", "shouldRunLockscreenCheck = " + enabled);

        // When disabled, nothing is scheduled and no handler is created.
        if (enabled) {
            handler = new Handler();

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (context == null || !enabled) {
                        CalldoradoLog.debug("uue", "context is null, shouldRunLockscreenCheck = " + enabled);
                        return;
                    }
                    KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

                    if (myKM != null) {
                        boolean isLocked = myKM.isKeyguardLocked();
                        CalldoradoLog.debug("uue", "isLocked=" + isLocked);
                        if (isLocked) {
                            removeViews();
                        } else {
                            // Reschedules with a fixed 1000 ms delay, so checkLockscreen(ctx, 500)
                            // checks at 500, 1500, 2500 ms and so on until the keyguard is locked.
                            checkLockscreen(context, 1000);
                        }
                    } else {
                        // No reschedule here, so polling ends while enabled stays true.
                        CalldoradoLog.debug("uue", "keyguardManager==null");
                    }
                }
            }, delay);
        }
    }
}
