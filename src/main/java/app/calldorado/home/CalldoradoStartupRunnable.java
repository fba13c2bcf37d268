/*
 * When run, opens the SDK's permission request screen for the home activity, but only if the
 * stored is_calldorado_on preference is true. Otherwise it does nothing.
 */
package app.calldorado.home;

import com.ralnezo.calleridspeaker.home.HomeActivity;

import app.calldorado.settings.CalldoradoController;

public final class CalldoradoStartupRunnable implements Runnable {
    public final HomeActivity activity;

    public CalldoradoStartupRunnable(final HomeActivity homeActivity) {
        this.activity = homeActivity;
    }

    @Override
    public final void run() {
        HomeActivity homeActivity = this.activity;
        if (homeActivity.prefs.getBoolean("is_calldorado_on")) {
            CalldoradoController.requestPermissions(homeActivity);
        }
    }
}
