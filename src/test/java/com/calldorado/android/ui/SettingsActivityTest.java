package com.calldorado.android.ui;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.actionreceiver.ActionReceiver;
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
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE}) {
            app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                    .setClass(app, ActionReceiver.class)
                    .putExtra(TelephonyManager.EXTRA_STATE, state)
                    .putExtra("incoming_number", NUMBER));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private boolean aftercallStarted() {
        boolean found = false;
        Intent started;
        while ((started = shadowOf(app).getNextStartedActivity()) != null) {
            found |= started.getComponent() != null
                    && CallerIdActivity.class.getName().equals(started.getComponent().getClassName());
        }
        return found;
    }

    @Test
    public void theMissedCallSwitchDecidesTheAftercallOfAMissedCall() {
        app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean("cfgIsOptInAccepted", true)
                .putBoolean("isInitialized", true)
                .putBoolean("handshakeDone", true)
                .putString("clid", "own-clid")
                .commit();
        // The caller is a contact, so the call needs no server search.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(BlockingTest.ContactsProvider.class, ContactsContract.AUTHORITY);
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
        assertFalse(aftercallStarted());

        settings.E0.setChecked(true);
        missedCall();
        assertTrue(aftercallStarted());

        // The call reminder switch is what the reminder notification reads.
        settings.J0.setChecked(false);
        assertFalse(Calldorado.getSettings(app).callReminderEnabled);
    }
}
