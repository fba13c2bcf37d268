/*
 * Sends a ringing phone-state broadcast straight to CustomViewReceiver and checks the view it
 * leaves on the application object. That view must be clickable, must open
 * AnnounceSettingsActivity, and must come with the after-call background colour stored. A second
 * test first turns off the nativeActionString flag in the cdo_config_stats preferences and expects
 * no view. Those preferences are cleared in finally, so the flag cannot leak into other tests.
 */
package com.ralnezo.calleridspeaker.callerID;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.calldorado.android.CalldoradoApplication;
import com.ralnezo.calleridspeaker.ui.activities.AnnounceSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's row in the caller-ID SDK's after-call screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
    }

    @After
    public void tearDown() throws Exception {
        resetApplication();
    }

    private void sendPhoneState() {
        // setClass makes the broadcast explicit, so it goes only to CustomViewReceiver; both tests
        // use the ringing state.
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .setClass(app, CustomViewReceiver.class);
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling makes the receiver run before
        // this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneStatePutsTheRowInTheAfterCallScreenAndItsTapOpensAnnounceSettings() {
        sendPhoneState();

        // The row is reached through the root view of the customView the receiver left on the
        // application object.
        View row = CalldoradoApplication.getInstance(app).customView.getRootView();
        assertTrue(row.isClickable());
        row.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AnnounceSettingsActivity.class.getName(), started.getComponent().getClassName());
        // The SDK's colours are set from the app's.
        assertEquals(Color.BLACK, app.getSharedPreferences("calldorado_colors", 0)
                .getInt("AftercallBgColor", 0));
    }

    @Test
    public void withTheNativeActionSwitchedOffNoRowIsShown() {
        app.getSharedPreferences("cdo_config_stats", 0).edit().putBoolean("nativeActionString", false).commit();
        try {
            sendPhoneState();
            assertNull(CalldoradoApplication.getInstance(app).customView);
        } finally {
            app.getSharedPreferences("cdo_config_stats", 0).edit().clear().commit();
        }
    }
}
