package com.calldorado.android.actionreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ClientConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The SDK's receiver chain: broadcasts to ActionReceiver reach the handler that takes them. */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {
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

    private static void resetApplication() throws Exception {
        Field f = CalldoradoApplication.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    private void send(Intent intent) {
        intent.setClass(app, ActionReceiver.class);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void makeCallOpensTheDialerAndOtherCommandsPassOnToTheirHandler() {
        send(new Intent("com.calldorado.android.intent.MAKE_CALL").putExtra("phone", "+15551234567"));
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+15551234567", dial.getDataString());

        // WIC_POSITION is not MakeCallHandler's: it passes on to WicPositionHandler.
        send(new Intent("com.calldorado.android.intent.WIC_POSITION").putExtra("wicPosition", 240));
        assertEquals(240, app.getSharedPreferences(ClientConfig.PREFS_NAME, Context.MODE_PRIVATE)
                .getInt("wicPosition", 0));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void targetingNumbersAreAddedOnceEach() {
        send(new Intent("com.calldorado.android.intent.TARGETING").putExtra("targeting_type", 1)
                .putExtra("targeting_phone_numbers", "[\"+15550001\",\"+15550002\"]"));
        send(new Intent("com.calldorado.android.intent.TARGETING").putExtra("targeting_type", 1)
                .putExtra("targeting_phone_numbers", "[\"+15550002\",\"+15550003\"]"));
        assertEquals("[\"+15550001\",\"+15550002\",\"+15550003\"]",
                app.getSharedPreferences("calldorado.targeting", Context.MODE_PRIVATE)
                        .getString("targetingPhoneNumbers", null));
    }

    @Test
    public void beforeTheActivationDateMakeCallIsNotHandled() {
        CalldoradoApplication.getInstance(app).getClientConfig()
                .setActivationTime(System.currentTimeMillis() + 24L * 3600 * 1000);
        send(new Intent("com.calldorado.android.intent.MAKE_CALL").putExtra("phone", "+15551234567"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
