package com.calldorado.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;
import com.calldorado.android.actionreceiver.ActionReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import app.calldorado.AppPreferences;
import app.calldorado.settings.TermsAcceptRunnable;

/**
 * CalldoradoHelper's rules the call flow rests on: how a number splits into its national part and
 * its country dialling code, and the opt-in acceptance that lets the SDK work.
 */
@RunWith(RobolectricTestRunner.class)
public class CalldoradoHelperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        reset();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    private static void reset() throws Exception {
        Field f = CalldoradoApplication.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        CalldoradoHelper.m_countries = null;
        AppPreferences.instance = null;
        ClientConfig.guardState = 0;
        ClientConfig.guardValue = 1;
    }

    @Test
    public void numbersSplitIntoNationalNumberAndDiallingCode() {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("dk");

        // International forms: "+" and "00" prefixes; blanks are dropped.
        assertArrayEquals(new String[]{"12345678", "45"}, CalldoradoHelper.splitPhoneNumber(app, "+45 12 34 56 78"));
        assertArrayEquals(new String[]{"2071234567", "44"}, CalldoradoHelper.splitPhoneNumber(app, "00442071234567"));
        // A national number takes the SIM country's code.
        assertArrayEquals(new String[]{"12345678", "45"}, CalldoradoHelper.splitPhoneNumber(app, "12345678"));

        assertEquals("1", CalldoradoHelper.getCountryCodeFor("us"));
        assertEquals("45", CalldoradoHelper.getCountryCodeFor("dk"));
        assertNull(CalldoradoHelper.getCountryCodeFor("zz"));

        assertTrue(CalldoradoHelper.isPhoneNumberInEea(app, "+4912345678"));
        assertFalse(CalldoradoHelper.isPhoneNumberInEea(app, "+12025550123"));
    }

    @Test
    public void acceptingTheTermsActivatesTheSdk() {
        assertFalse(CalldoradoHelper.isCalldoradoAccepted(app));

        new TermsAcceptRunnable(app).run();

        assertTrue(CalldoradoHelper.isCalldoradoAccepted(app));
        // Accepted, the SDK waits for the server's first config to set its activation date (its
        // reply is encrypted with a hidden key): the test sets the date that config would set.
        assertEquals(Long.MAX_VALUE, CalldoradoApplication.getInstance(app).getClientConfig().getActivationDate().getTime());
        CalldoradoApplication.getInstance(app).getClientConfig().setActivationTime(0L);

        // Active from then on: its receiver chain handles the next command.
        Intent makeCall = new Intent("com.calldorado.android.intent.MAKE_CALL").putExtra("phone", "+4512345678");
        makeCall.setClass(app, ActionReceiver.class);
        app.sendBroadcast(makeCall);
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+4512345678", dial.getDataString());
    }
}
