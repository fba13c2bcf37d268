/*
 * Drives the flash settings screen under Robolectric and checks that what its dialogs save changes
 * how a later ringing call blinks the torch. Each test builds the activity and opens a dialog by
 * clicking its row. It edits and saves the dialog, then fakes phone-state broadcasts with
 * FlashWorkerTest's static helpers. It watches the torch through the shared events list, which a
 * torch callback fills. Setup must reset the settings store, WorkManager and call state before the
 * flash camera is registered. Teardown cancels all work and sets the call state back to idle, so
 * the next test starts with no call and no blinking.
 */
package com.ralnezo.calleridspeaker.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;

import com.ralnezo.calleridspeaker.R;
import com.ralnezo.calleridspeaker.workers.FlashWorkerTest;
import com.ralnezo.calleridspeaker.workers.FlashWorkerTest.TorchEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.data.SettingsStore;
import app.dialog.FlashBatteryLevelDialog;
import app.dialog.FlashDialogFragment;
import app.dialog.ModeSelectDialogFragment;
import com.google.android.material.slider.Slider;
import com.ralnezo.calleridspeaker.receivers.CallReceiver;

/** The flash settings screen: the pattern dialog previews through FlashWorker and Save sets the next blink. */
@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {
    private Application app;
    /**
     * The torch callback from addFlashCamera writes to this list and polling lambdas read it. It
     * is synchronized, and the FlashWorkerTest helpers lock it while they scan it.
     */
    private final List<TorchEvent> events = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must come before any activity is built, so that SettingsStore and WorkManager are bound
        // to this test's application.
        FlashWorkerTest.resetStatics(app);
        FlashWorkerTest.addFlashCamera(app, events);
    }

    @After
    public void tearDown() throws Exception {
        // Blocks on the cancel result, so no FlashWorker from this test can go on toggling the
        // torch after the test ends.
        WorkManager.getInstance(app).cancelAllWork().getResult().get();
        // The static call state outlives a test, so a test that ends while ringing would leak that
        // state into the next one.
        CallReceiver.lastCallState = TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Clicks the row and idles the main looper so the fragment transaction commits. It then
     * returns the view of the first attached fragment that is an instance of type, and fails if
     * none is found.
     */
    private static View openDialog(FlashLightActivity activity, int row, Class<? extends Fragment> type) {
        activity.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.requireView();
        }
        throw new AssertionError(type.getSimpleName() + " did not open");
    }

    private static View openPatternDialog(FlashLightActivity activity) {
        return openDialog(activity, R.id.rlFlashPattern, FlashDialogFragment.class);
    }

    /**
     * Sends a sticky broadcast with scale 100, so the level is the percentage itself:
     * batteryAt(25) reads as 25 of 100.
     */
    private void batteryAt(int percent) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, percent).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void batteryLimitAndModeDialogsSetWhenACallBlinks() throws Exception {
        FlashLightActivity activity = Robolectric.buildActivity(FlashLightActivity.class).setup().get();

        View battery = openDialog(activity, R.id.ll_BatteryPercentage, FlashBatteryLevelDialog.class);
        ((Slider) battery.findViewById(R.id.sliderBatteryLevel)).setValue(30f);
        battery.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The slider value 30f is stored as the whole number 30.
        assertEquals(30, SettingsStore.getInstance(app).getInt("flash_battery_level"));
        batteryAt(25);
        FlashWorkerTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse("below the saved battery limit", FlashWorkerTest.blinking(app));
        // Ends the call, so the next ringing broadcast starts from idle.
        FlashWorkerTest.phoneState(app, TelephonyManager.CALL_STATE_IDLE);

        batteryAt(60);
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        FlashWorkerTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse("silent mode not allowed by default", FlashWorkerTest.blinking(app));
        FlashWorkerTest.phoneState(app, TelephonyManager.CALL_STATE_IDLE);

        View modes = openDialog(activity, R.id.rlAllowFlashInMode, ModeSelectDialogFragment.class);
        // One click turns the silent checkbox on, since the earlier assertion showed that silent
        // is off by default.
        modes.findViewById(R.id.cbSilent).performClick();
        modes.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        FlashWorkerTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertTrue("silent mode allowed", FlashWorkerTest.blinking(app));
        // blinking only shows that the work is queued or running. Waiting for a torch event shows
        // that the torch really switched.
        FlashWorkerTest.await("the torch on", () -> !events.isEmpty());
    }

    @Test
    public void patternDialogPreviewsAndSaveSetsTheNextCallBlink() throws Exception {
        FlashLightActivity activity = Robolectric.buildActivity(FlashLightActivity.class).setup().get();

        // The dialog previews the stored pattern on the torch while it is shown.
        View dialog = openPatternDialog(activity);
        // Three torch changes show that the preview is really toggling, not just queued.
        FlashWorkerTest.await("the preview to blink", () -> events.size() >= 3);
        // "Flashy" (60 ms on, 400 ms off), saved.
        dialog.findViewById(R.id.pattern_flashy).performClick();
        dialog.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingsStore settings = SettingsStore.getInstance(app);
        assertEquals(60, settings.getInt("flash_on_time"));
        assertEquals(400, settings.getInt("flash_off_time"));
        // Polls until no flash work is left unfinished. The lambda wraps the checked exception
        // because a BooleanSupplier cannot throw one.
        FlashWorkerTest.await("the preview to stop", () -> {
            try { return !FlashWorkerTest.blinking(app); } catch (Exception e) { throw new AssertionError(e); }
        });

        // Another preset only previewed, then cancelled: stored times stay.
        dialog = openPatternDialog(activity);
        dialog.findViewById(R.id.pattern_pop_pop).performClick();
        dialog.findViewById(R.id.btnCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still 60 after Cancel, so previewing another preset left the saved on time alone.
        assertEquals(60, settings.getInt("flash_on_time"));
        FlashWorkerTest.await("the preview to stop", () -> {
            try { return !FlashWorkerTest.blinking(app); } catch (Exception e) { throw new AssertionError(e); }
        });

        // The next call blinks the saved pattern.
        events.clear();
        FlashWorkerTest.phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertTrue(FlashWorkerTest.blinking(app));
        // Five changes are on, off, on, off, on: the fewest that assertPattern accepts.
        FlashWorkerTest.await("five torch changes", () -> FlashWorkerTest.changesFromFirstOn(events) >= 5);
        FlashWorkerTest.phoneState(app, TelephonyManager.CALL_STATE_IDLE);
        assertFalse(FlashWorkerTest.blinking(app));
        FlashWorkerTest.assertPattern(events, 60, 400);
    }
}
