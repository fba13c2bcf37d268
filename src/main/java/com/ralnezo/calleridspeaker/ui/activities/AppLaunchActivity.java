/*
 * Serves as the launch screen, which reads stored settings to decide between going straight to
 * HomeActivity and showing its own layout. It starts BatteryService first when the "cis_pref_48"
 * flag is set. When terms are accepted, it switches off each feature flag whose permission or
 * hardware check fails, applies a stored Calldorado state, and opens home. Otherwise it stays on
 * the launch layout.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import app.torch.camera.DependencyFactory;

import content.ServiceStarter;

import androidx.core.splashscreen.SplashScreen;

import utils.MathUtils;

import app.data.SettingsStore;

import common.SynchronizedLazy;

import flash.FlashSupport;

import callerid.CalldoradoToggle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.media.session.PermissionHelpers;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.services.BatteryService;
import com.bumptech.glide.PermissionChecks;

@SuppressLint("CustomSplashScreen")
public final class AppLaunchActivity extends AppCompatActivity {

    public static final int startupState = 0;

    /**
     * Creates the SettingsStore only on the first getSettings call, and each later call reuses
     * that single instance.
     */
    public final SynchronizedLazy<Object> settingsDelegate = new SynchronizedLazy<>(new DependencyFactory(this, 1));

    public final SettingsStore getSettings() {
        Object value = this.settingsDelegate.getValue();
        return (SettingsStore) value;
    }

    public final void openHome() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // installSplashScreen must run before super.onCreate for the splash theme to take effect.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        super.onCreate(bundle);
        boolean termsAccepted = getSettings().getBoolean("is_backtracking_terms_accepted");
        // The flag is read once, so the splash stays up for the whole accepted path until this
        // activity finishes. When terms are not accepted, it drops at once so the launch layout
        // shows.
        splashScreen.setKeepOnScreenCondition(() -> termsAccepted);
        if (getSettings().getBoolean("cis_pref_48")) {
            ServiceStarter.startForegroundService(this, new Intent(this, BatteryService.class));
        }
        if (termsAccepted) {
            if (!PermissionHelpers.hasCallAnnouncerPermissions(this)) {
                getSettings().put(Boolean.FALSE, "call_announce_switch");
            }
            if (!MathUtils.hasSmsPermission(this)) {
                getSettings().put(Boolean.FALSE, "sms_announce_switch");
                getSettings().put(Boolean.FALSE, "cis_35");
            }
            if (!FlashSupport.isAvailable(this)) {
                getSettings().put(Boolean.FALSE, "flash_alert_switch");
            }
            if (!PermissionChecks.isGranted(this, "android.permission.READ_PHONE_STATE")) {
                getSettings().put(Boolean.FALSE, "flash_alert_switch_call");
            }
            if (!PermissionHelpers.hasNotificationAccess(this)) {
                getSettings().put(Boolean.FALSE, "flash_alert_switch_sms");
                getSettings().put(Boolean.FALSE, "flash_notification_app_switch");
            }
            // Checking contains keeps the Calldorado state untouched when no value was ever saved,
            // instead of forcing it to false.
            if (getSettings().getPrefs().contains("is_calldorado_on")) {
                CalldoradoToggle.setEnabled(this, getSettings().getBoolean("is_calldorado_on"));
            }
            // The return skips the layout setup below, since finish has already been requested.
            openHome();
            return;
        }
        setContentView(R.layout.activity_app_launch);
        // On API 25 only, the reduce-ring-volume option is forced off.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            getSettings().put(Boolean.FALSE, "call_reduce_ring_volume");
        }
    }
}
