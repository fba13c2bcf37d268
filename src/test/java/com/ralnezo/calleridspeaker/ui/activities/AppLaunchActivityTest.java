/*
 * Starts the app through the package manager's launch intent and checks that it resolves to
 * AppLaunchActivity. It then walks first run: the terms, acceptance recorded in SettingsStore and
 * in the caller-ID SDK, three steps each skipped with next, and HomeActivity showing its six
 * switches. A second test sets the terms flag beforehand and expects the launcher to finish and
 * open Home directly.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.calldorado.android.ClientConfig;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.util.CalldoradoHelper;
import com.ralnezo.calleridspeaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.calldorado.AppPreferences;
import app.data.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchActivityTest {

    /**
     * SettingsStore keeps its instance across the tests of a class: the flag goes back. The SDK
     * and AppPreferences singletons are dropped, so they read this test's application.
     */
    @Before
    @After
    public void forgetTerms() throws Exception {
        // Runs both before and after each test, so the terms flag starts false in every test and
        // is left false.
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).put(false, "is_backtracking_terms_accepted");
        resetApplication();
        AppPreferences.instance = null;
    }

    private static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Uses the manifest's launcher entry, the same way a home screen would start the app.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(AppLaunchActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(AppLaunchActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The view must exist and be visible before it is clicked, so a hidden button fails the test
     * instead of being clicked silently; idling afterwards lets the next step appear.
     */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingToTheTermsWalksTheOnboardingToHome() throws InterruptedException {
        Activity activity = launch();
        assertTrue(activity.findViewById(R.id.terms_text).isShown());
        assertFalse(CalldoradoHelper.isCalldoradoAccepted(activity));
        click(activity, R.id.i_agree);
        assertTrue(SettingsStore.getInstance(activity).getBoolean("is_backtracking_terms_accepted"));
        // The caller-ID SDK records the acceptance on a background dispatcher.
        ClientConfig sdk = CalldoradoApplication.getInstance(activity).getClientConfig();
        // Polls up to 50 times, 100 ms apart, which is about 5 s, until the SDK lists some
        // accepted conditions.
        for (int i = 0; i < 50 && sdk.getAcceptedConditions().isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertTrue(CalldoradoHelper.isCalldoradoAccepted(activity));
        // Both the "eula," and "privacy," entries must be recorded.
        assertTrue(sdk.getAcceptedConditions().contains("eula,") && sdk.getAcceptedConditions().contains("privacy,"));
        // Permissions, then the call-screening role, then the overlay: each is skipped with next.
        assertNotNull(activity.findViewById(R.id.not_now));
        click(activity, R.id.next);
        assertNotNull(activity.findViewById(R.id.settings));
        click(activity, R.id.next);
        assertNotNull(activity.findViewById(R.id.enable_now));
        click(activity, R.id.next);

        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Every one of these switches must be visible on Home once onboarding is over.
        for (int id : new int[] {R.id.swCallAnnouncer, R.id.swSMSAnnouncer, R.id.swWhatsAppAnnouncer,
                R.id.swBatteryAnnouncer, R.id.swFlashAlerts, R.id.swCallerID}) {
            assertTrue(homeActivity.findViewById(id).isShown());
        }
    }

    @Test
    public void laterStartWithTermsAcceptedOpensHomeDirectly() {
        SettingsStore.getInstance(RuntimeEnvironment.getApplication()).put(true, "is_backtracking_terms_accepted");
        Activity activity = launch();
        // With the terms already accepted, the launcher finishes at once and its next started
        // activity is Home.
        assertTrue(activity.isFinishing());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
    }
}
