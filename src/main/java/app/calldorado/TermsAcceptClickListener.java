/*
 * Click handler for accepting the terms on the splash screen. It saves the accepted flag and
 * starts TermsAcceptRunnable in the background. It then takes one of three paths. While
 * one_time_permission is set, it builds a permission list for this Android version, passes it to
 * a_2.d, and clears the flag. Otherwise, it opens OverlayActivity when q.E is false, or navigates
 * home when it is true.
 */
package app.calldorado;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import app.util.q;
import b.i.c.a_2;

import app.calldorado.settings.CalldoradoController;
import app.calldorado.settings.TermsAcceptRunnable;

import com.ralnezo.calleridspeaker.OverlayActivity;
import com.ralnezo.calleridspeaker.SplashScreen;

import java.util.ArrayList;

public final class TermsAcceptClickListener implements View.OnClickListener {
    public final /* synthetic */ SplashScreen splash;

    public TermsAcceptClickListener(SplashScreen splashScreen) {
        this.splash = splashScreen;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SplashScreen splashScreen = this.splash;
        int i = SplashScreen.DEFAULT_VALUE;
        h.c.a.a_2.b(splashScreen, "this$0");
        AppPreferences appPreferences = splashScreen.appPref;
        if (appPreferences != null) {
            appPreferences.beginEdit();
            appPreferences.editor.putBoolean("is_backtracking_terms_accepted", true);
            appPreferences.applyPending();
            TermsAcceptRunnable termsAcceptRunnable = new TermsAcceptRunnable(splashScreen);
            String str = CalldoradoController.TAG;
            // AsyncTask.execute runs the runnable on the serial background executor, so the click
            // handler does not wait for it to finish.
            AsyncTask.execute(termsAcceptRunnable);
            AppPreferences appPreferences2 = splashScreen.appPref;
            if (appPreferences2 != null) {
                // If the key has never been stored, getBoolean falls back to the DefaultSettings
                // value for it, or false.
                if (appPreferences2.getBoolean("one_time_permission")) {
                    ArrayList arrayList = new ArrayList();
                    arrayList.add("android.permission.READ_PHONE_STATE");
                    arrayList.add("android.permission.READ_CONTACTS");
                    // CAMERA is added only up to API 23, and READ_CALL_LOG only from API 28. So
                    // API 24 to 27 ask for two permissions, and API 28 and later ask for three.
                    if (Build.VERSION.SDK_INT <= 23) {
                        arrayList.add("android.permission.CAMERA");
                    }
                    if (Build.VERSION.SDK_INT >= 28) {
                        arrayList.add("android.permission.READ_CALL_LOG");
                    }
                    a_2.d(splashScreen, (String[]) arrayList.toArray(new String[0]), 50);
                    AppPreferences appPreferences3 = splashScreen.appPref;
                    if (appPreferences3 != null) {
                        // Clearing the flag makes later clicks skip the permission branch and take
                        // the overlay or home path instead.
                        appPreferences3.beginEdit();
                        appPreferences3.editor.putBoolean("one_time_permission", false);
                        appPreferences3.applyPending();
                        // Returning here leaves the splash screen open, with no navigation on this
                        // click.
                        return;
                    }
                    h.c.a.a_2.e("appPref");
                    throw null;
                } else if (!q.E(splashScreen)) {
                    // The splash screen is finished after the overlay starts, so Back does not
                    // return to it.
                    splashScreen.startActivity(new Intent(splashScreen, OverlayActivity.class));
                    splashScreen.finish();
                } else {
                    splashScreen.navigateToHome();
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
}
