package com.calldorado.android.ui;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.acceptedAndInitialised;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.phoneState;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static com.calldorado.android.actionreceiver.ActionReceiverTest.startedAftercall;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.blocking.BlockingTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The SDK settings screen: its switches change what the call flow's after-call decision reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private static final String NUMBER = "+4512345678";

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

    private void missedCall() {
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING, NUMBER);
        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE, NUMBER);
    }

    @Test
    public void theMissedCallSwitchDecidesTheAftercallOfAMissedCall() {
        // The caller is a contact, so the call needs no server search.
        acceptedAndInitialised(app, BlockingTest.ContactsProvider.class);
        // The after-call screen's settings button opens this screen with these extras.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("isFromAftercall", true)).setup().get();
        assertTrue(settings.E0.isChecked());

        // Tapping the "Missed call" row flips its switch and stores it where the call flow reads.
        ((View) settings.E0.getParent()).performClick();
        assertFalse(settings.E0.isChecked());
        assertFalse(CalldoradoApplication.getInstance(app).getSettingsManager().getSetting().missedCall);
        assertTrue(CalldoradoApplication.getInstance(app).getSettingsManager().getSetting().completedCall);
        missedCall();
        assertNull(startedAftercall(app));

        settings.E0.setChecked(true);
        missedCall();
        assertNotNull(startedAftercall(app));

        // The call reminder switch is what the reminder notification reads.
        settings.J0.setChecked(false);
        assertFalse(Calldorado.getSettings(app).callReminderEnabled);
    }
}
