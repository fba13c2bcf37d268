/*
 * Follows one exit interstitial from request to close. With the zone config and the opt-in flag
 * seeded, opening CallerIdActivity leads InterstitialController to hold a loaded loader for the
 * exit zone. The back press then starts AdActivity to show the ad, and clicking the ad and
 * destroying that activity removes the loader. The banner test's reset helper clears the shared
 * static state before and after the test.
 */
package com.calldorado.android.ad.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ad.AdLoadingJobServiceTest;
import com.calldorado.android.ui.CallerIdActivity;
import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The after-call exit interstitial: requested for its zone when the after-call screen opens,
 * loaded from the zone's DFP profile (Google Mobile Ads stand-in) and shown when the screen is
 * left.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialControllerTest {

    public static final String EXIT = "aftercall_exit_interstitial";
    /**
     * The exit zone with a single DFP interstitial profile, stored as the banners preference's
     * adZones.
     */
    public static final String ZONES = "[{\"name\":\"" + EXIT + "\",\"profiles\":"
            + "[{\"provider\":\"dfp\",\"adunit\":\"/6499/example/interstitial\",\"type\":\"INTERSTITIAL\"}]}]";

    private Application app;

    @Before
    public void setUp() throws Exception {
        AdLoadingJobServiceTest.resetStatics();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("calldorado.banners", Context.MODE_PRIVATE).edit().putString("adZones", ZONES).commit();
        // The state the opt-in leaves behind.
        app.getSharedPreferences("calldorado.conf", Context.MODE_PRIVATE).edit().putBoolean("cfgIsOptInAccepted", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        AdLoadingJobServiceTest.resetStatics();
    }

    @Test
    public void exitInterstitialIsRequestedAndShownOnLeaving() {
        // Interstitial requests succeed, so the loader holds a result once the screen is open.
        InterstitialAd.fill = true;
        // Server setting: the screen is left without the exit confirmation.
        CalldoradoApplication.getInstance(app).getClientConfig().exitDialogState = 1L;

        Intent intent = new Intent(app, CallerIdActivity.class).putExtra("phoneNumber", "+4512345678");
        CallerIdActivity afterCall = Robolectric.buildActivity(CallerIdActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialSerialLoader loader = InterstitialController.getInstance(app).findLoader(EXIT);
        assertNotNull(loader);
        assertTrue(loader.hasInterstitialResult);
        // peek leaves the queue untouched; nothing is shown while the screen stays open.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // Leaving the screen starts AdActivity to show the loaded interstitial.
        afterCall.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // AdActivity is built from the intent the controller started, so it renders the ad the
        // controller asked to show.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        ViewGroup content = ad.get().findViewById(android.R.id.content);
        assertEquals("Ad", ((TextView) content.getChildAt(0)).getText().toString());

        // Closing the ad drops the zone's loader.
        content.getChildAt(0).performClick();
        // The loader is removed only after the click and this lifecycle run to destroy.
        ad.pause().stop().destroy();
        assertNull(InterstitialController.getInstance(app).findLoader(EXIT));
    }
}
