/*
 * Runnable that runs the splash screen's setup and then adjusts stored settings. If the collection
 * returned by p.b lacks the app's own package name, it turns off three notification switches in
 * the screen's AppPreferences. When q.E is false for the screen, Calldorado is also disabled.
 */
package app.calldorado;

import app.util.q;
import b.i.c.p;

import app.calldorado.settings.CalldoradoController;

import com.ralnezo.calleridspeaker.SplashScreen;

public final class SplashSetupRunnable implements Runnable {
    public final /* synthetic */ SplashScreen splash;

    public SplashSetupRunnable(SplashScreen splashScreen) {
        this.splash = splashScreen;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SplashScreen splashScreen = this.splash;
        int i = SplashScreen.DEFAULT_VALUE;
        h.c.a.a_2.b(splashScreen, "this$0");
        splashScreen.setup(splashScreen);
        if (!p.b(splashScreen).contains(splashScreen.getPackageName())) {
            AppPreferences appPreferences = splashScreen.appPref;
            if (appPreferences != null) {
                // Each switch is written with beginEdit, one put and applyPending. If editing mode
                // is active, the puts go into the already open editor and stay unsaved until
                // applyAndClose is called.
                appPreferences.beginEdit();
                appPreferences.editor.putBoolean("sms_announce_switch", false);
                appPreferences.applyPending();
                AppPreferences appPreferences2 = splashScreen.appPref;
                if (appPreferences2 != null) {
                    appPreferences2.beginEdit();
                    appPreferences2.editor.putBoolean("flash_alert_switch_sms", false);
                    appPreferences2.applyPending();
                    AppPreferences appPreferences3 = splashScreen.appPref;
                    if (appPreferences3 != null) {
                        appPreferences3.beginEdit();
                        appPreferences3.editor.putBoolean("flash_notification_app_switch", false);
                        appPreferences3.applyPending();
                    } else {
                        // A null appPref field goes to h.c.a.a_2.e with the field name, and the
                        // throw null after it raises a NullPointerException.
                        h.c.a.a_2.e("appPref");
                        throw null;
                    }
                } else {
                    h.c.a.a_2.e("appPref");
                    throw null;
                }
            } else {
                h.c.a.a_2.e("appPref");
                throw null;
            }
        }
        // This check runs whether or not the switches were reset above.
        if (!q.E(splashScreen)) {
            CalldoradoController.setCalldoradoEnabled(splashScreen, false);
        }
    }
}
