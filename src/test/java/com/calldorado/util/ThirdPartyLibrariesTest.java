/*
 * Sets up the measurement libraries with their services switched on, then walks the settings
 * screen's delete-data path by finding views by their text and clicking them. Afterwards it checks
 * that the services are off, that the call settings are all disabled and that the activity is
 * finishing. AsyncTask work is made to run inline in setUp and is reset in tearDown. The library's
 * service is also stopped afterwards so its state does not carry into the next test.
 */
package com.calldorado.util;

import static com.calldorado.android.actionreceiver.ActionReceiverTest.resetApplication;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calldorado.Calldorado;
import com.calldorado.android.CalldoradoApplication;
import com.calldorado.android.ui.SettingsActivity;
import com.calldorado.c1o.sdk.framework.SDKFactory;
import com.calldorado.data.Setting;
import com.qualityinfo.InsightCore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The third-party measurement SDKs (stand-ins): stopped when the user deletes the data. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLibrariesTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetApplication();
        // Using Runnable::run as the executor makes each AsyncTask run on the calling thread, so
        // the deletion completes within the clicks and the looper idle below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() throws Exception {
        resetApplication();
        // The executor override is static, so it is undone here for later tests.
        ShadowPausedAsyncTask.reset();
        SDKFactory.getTheSDK().stopAnaService();
    }

    /**
     * Depth-first search from root that returns the first TextView, in child order, whose text
     * equals the given string, or null if none does.
     */
    private static View withText(View root, String text) {
        // contentEquals compares against any CharSequence, so styled text returned by getText()
        // still matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deletingTheDataInTheSettingsStopsTheMeasurementSdks() {
        InsightCore.init(app, new byte[0]);
        InsightCore.setVoiceServiceEnabled(true);
        InsightCore.setWifiScanServiceEnabled(true);
        InsightCore.setBackgroundTestServiceEnabled(true);
        InsightCore.getInsightSettings().setConnectivityTestTracerouteEnabled(true);
        SDKFactory.getTheSDK().initializeWithApiKey("key", app);

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The button is found by its label, and a null from withText would end the test with a
        // NullPointerException.
        withText(settings.getWindow().getDecorView(), "Delete my data").performClick();
        // The confirmation dialog: its positive button (the second) starts the deletion.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(dialog, "YES").performClick();
        // Idling the main looper for INAPP_TIMEOUT lets posts delayed up to that timeout run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SettingsActivity.INAPP_TIMEOUT));

        assertFalse(SDKFactory.getTheSDK().isAnaServiceActive(app));
        assertFalse(InsightCore.voiceServiceEnabled);
        assertFalse(InsightCore.wifiScanServiceEnabled);
        assertFalse(InsightCore.backgroundTestServiceEnabled);
        assertFalse(InsightCore.getInsightSettings().connectivityTestTracerouteEnabled);
        Setting setting = Calldorado.getSettings(app);
        // All five call settings must be off after deletion; any one still true fails the test.
        assertFalse(setting.missedCall || setting.completedCall || setting.noAnswerCall || setting.unknownCall || setting.wic);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void startingTheSdksStopsOnTheHiddenStringTable() {
        ThirdPartyLibraries libraries = new ThirdPartyLibraries(app, CalldoradoApplication.getInstance(app).getClientConfig());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> libraries.runThirdPartyLibraries(app, "test"));
    }
}
