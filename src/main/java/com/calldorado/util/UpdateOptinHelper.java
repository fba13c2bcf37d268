/*
 * Decides whether an update opt-in is pending and shows it as an alert dialog. The dialog's
 * button, cancel and dismiss events are forwarded to the shared static callback. shouldShow reads
 * a per-kind boolean from the client preferences, while show clears the flag stored under the
 * "dialog" kind before it builds the dialog.
 */
package com.calldorado.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

import app.data.AppConfig;

/**
 * The "update" opt-in the after-call screen may show: asked once per kind when the server marks
 * an update opt-in as pending ("updateOptinPending_" + kind); the answer goes to callback.
 */
public final class UpdateOptinHelper {

    /**
     * Each method is called from the matching dialog listener in show. onDismiss also follows a
     * button press or a cancel, because AlertDialog dismisses itself in both cases.
     */
    public interface Callback {
        void onPositive();

        void onNegative();

        void onCancel();

        void onDismiss();
    }

    /**
     * Read by the listeners at event time rather than when the dialog is built, so assigning a new
     * callback while a dialog is open redirects its events. A null callback makes every event a
     * no-op.
     */
    public static Callback callback;

    private UpdateOptinHelper() {
    }

    public static boolean shouldShow(Context context, String kind) {
        ClientConfig config = CalldoradoApplication.getInstance(context).getClientConfig();
        // A missing key reads as false, so a kind that was never flagged is never shown.
        return config.preferences.getBoolean("updateOptinPending_" + kind, false);
    }

    /** Shows the opt-in over the activity, dimming it by dimAmount; marks it as no longer pending. */
    public static void show(Activity activity, float dimAmount) {
        // The flag is cleared before the dialog appears, so it is already false even if the dialog
        // is never answered. Only the key for the "dialog" kind is written here, whatever kind
        // shouldShow was asked about.
        CalldoradoApplication.getInstance(activity).getClientConfig().savePreference("updateOptinPending_dialog", false);
        // Title, message and both button labels all come from this one AppConfig instance.
        AppConfig strings = AppConfig.getInstance(activity);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(strings.updateNotificationTitle)
                .setMessage(strings.updateNotificationText)
                .setPositiveButton(strings.dialogPositive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (callback != null) {
                            callback.onPositive();
                        }
                    }
                })
                .setNegativeButton(strings.dialogNegative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (callback != null) {
                            callback.onNegative();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (callback != null) {
                            callback.onDismiss();
                        }
                    }
                })
                .create();
        dialog.show();
        // The dim is applied to the dialog's window after show. If there is no window, the default
        // dim stays.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setDimAmount(dimAmount);
        }
    }
}
