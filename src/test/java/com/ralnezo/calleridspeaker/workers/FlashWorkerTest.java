/*
 * Fakes incoming calls under Robolectric and checks that FlashWorker blinks a fake torch with the
 * stored timing, only when the settings allow it, and stops when the call ends. resetStatics
 * rebinds the settings store, WorkManager, call state and flash timing to a fresh Application.
 * addFlashCamera installs a flash camera whose torch callback records every change into a caller's
 * list. phoneState then drives the call state through a real broadcast. blinking asks WorkManager
 * whether flash work under WORK is still unfinished, and await polls such conditions while idling
 * the main looper. assertPattern turns the recorded on and off times into lengths and checks them.
 * FlashLightActivityTest reuses these static helpers.
 */
package com.ralnezo.calleridspeaker.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Display;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.ralnezo.calleridspeaker.receivers.CallReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.data.SettingsStore;
import app.flash.FlashTiming;
import executor.AnnounceExecutor;

/**
 * Call flash: the PHONE_STATE broadcast the manifest registers CallReceiver for blinks the torch
 * through FlashWorker (ShadowCameraManager's torch), answering stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashWorkerTest {
    /**
     * blinking looks up unfinished work under this unique name.
     */
    static final String WORK = "com.ralnezo.FlashWorker";

    /** One torch change: on or off, at a time in ms. */
    public static final class TorchEvent {
        public final boolean on;
        public final long at;
        /**
         * at comes from System.currentTimeMillis, so the gap between two events is how long the
         * torch stayed in one state.
         */
        TorchEvent(boolean on, long at) { this.on = on; this.at = at; }
        @Override public String toString() { return (on ? "on@" : "off@") + at; }
    }

    private Application app;
    private SettingsStore settings;
    private final List<TorchEvent> events = Collections.synchronizedList(new ArrayList<>());

    /** A fresh WorkManager, SettingsStore and call state for this test's Application. */
    public static void resetStatics(Application app) throws Exception {
        // Clears the store singleton, so the next getInstance builds a store for this application.
        Field store = SettingsStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // Both WorkManagerImpl static instances are nulled, so the initialize below neither throws
        // nor reuses a manager bound to an earlier application.
        for (String name : new String[] {"sDelegatedInstance", "sDefaultInstance"}) {
            Field f = WorkManagerImpl.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        WorkManager.initialize(app, new Configuration.Builder().build());
        CallReceiver.lastCallState = TelephonyManager.CALL_STATE_IDLE;
        // Puts the FlashWorker timing back to 300 ms and 300 ms, so every test starts from the
        // same value. tearDown resets it again.
        FlashWorker.Companion.setFlashDebounceTimer(new FlashTiming(300L, 300L));
    }

    /** A back camera with a flash unit; every torch change is recorded in [events]. */
    public static CameraManager addFlashCamera(Context context, List<TorchEvent> events) {
        CameraManager cameraManager = context.getSystemService(CameraManager.class);
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Marks the camera as having a flash unit.
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // The camera id "0" is the one whose torch mode the first test reads at the end.
        shadowOf(cameraManager).addCamera("0", characteristics);
        // With a null handler, the callback runs on the calling thread's looper, which is the main
        // looper here. That is why await idles it.
        cameraManager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String cameraId, boolean enabled) {
                events.add(new TorchEvent(enabled, System.currentTimeMillis()));
            }
        }, null);
        return cameraManager;
    }

    /** The phone goes to [state], as the system broadcasts it; then the flash task has run. */
    public static void phoneState(Application app, int state) throws Exception {
        // The shadow's call state is set to match the broadcast, so code that queries
        // TelephonyManager sees the same state.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        // Only a ringing broadcast carries an incoming number.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+15550001111");
        }
        app.sendBroadcast(intent);
        // Idling delivers the broadcast to its receivers.
        shadowOf(Looper.getMainLooper()).idle();
        // Blocks on an empty task on AnnounceExecutor before returning. Callers read blinking
        // straight after, without await.
        AnnounceExecutor.executor.submit(() -> { }).get();
    }

    public static void await(String what, BooleanSupplier condition) {
        // Gives the condition 15 s. Each pass runs pending main-looper work, then sleeps 10 ms. On
        // timeout it fails with the name of what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** Whether a FlashWorker is enqueued or running. */
    public static boolean blinking(Application app) throws Exception {
        for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork(WORK).get()) {
            // Any state that is not finished counts, queued as well as running. An empty list
            // returns false.
            if (!info.getState().isFinished()) return true;
        }
        return false;
    }

    /** Torch changes from the first "on". */
    public static int changesFromFirstOn(List<TorchEvent> events) {
        // Iterating a synchronized list needs an explicit lock on it.
        synchronized (events) {
            int first = 0;
            while (first < events.size() && !events.get(first).on) first++;
            return events.size() - first;
        }
    }

    /**
     * From the first "on" (an earlier "off" only releases a torch already off), five torch changes
     * went on and off by turns, each on lasting about onMs (well below the 300 ms default) and each
     * off at least offMs.
     */
    public static void assertPattern(List<TorchEvent> events, long onMs, long offMs) {
        List<TorchEvent> seen;
        synchronized (events) {
            int first = 0;
            while (first < events.size() && !events.get(first).on) first++;
            // Copies at most five events from the first on while holding the lock, then checks the
            // copy unlocked.
            seen = new ArrayList<>(events.subList(first, Math.min(first + 5, events.size())));
        }
        assertTrue("blinks: " + seen, seen.size() == 5);
        List<Long> ons = new ArrayList<>();
        for (int i = 0; i < seen.size(); i++) {
            // Events at even positions must be on and those at odd positions off: on, off, on,
            // off, on.
            assertEquals("event " + i + " of " + seen, i % 2 == 0, seen.get(i).on);
            if (i + 1 < seen.size()) {
                // Each gap is the length of the state at i. Gaps after an on are collected, and
                // gaps after an off must be at least offMs less 5.
                long length = seen.get(i + 1).at - seen.get(i).at;
                if (i % 2 == 0) ons.add(length);
                else assertTrue("off " + length + " ms in " + seen, length >= offMs - 5);
            }
        }
        Collections.sort(ons);
        // Five events give two on lengths, so size / 2 picks the larger. For example, ons of 61
        // and 62 with onMs 60 give 62, which passes because 55 ≤ 62 < 210.
        long median = ons.get(ons.size() / 2);
        assertTrue("on " + median + " ms in " + seen, median >= onMs - 5 && median < onMs + 150);
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resetStatics(app);
        settings = SettingsStore.getInstance(app);
        addFlashCamera(app, events);
    }

    @After
    public void tearDown() throws Exception {
        WorkManager.getInstance(app).cancelAllWork().getResult().get();
        CallReceiver.lastCallState = TelephonyManager.CALL_STATE_IDLE;
        FlashWorker.Companion.setFlashDebounceTimer(new FlashTiming(300L, 300L));
    }

    @Test
    public void ringingBlinksTheSetPatternAndAnsweringStopsIt() throws Exception {
        settings.put(50, "flash_on_time");
        settings.put(400, "flash_off_time");

        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        await("five torch changes", () -> changesFromFirstOn(events) >= 5);
        phoneState(app, TelephonyManager.CALL_STATE_OFFHOOK);
        await("the flash work to stop", () -> {
            try { return !blinking(app); } catch (Exception e) { throw new AssertionError(e); }
        });
        // Marks the moment the work was seen finished. Any on event after this point counts as a
        // late blink.
        long stopped = System.currentTimeMillis();

        assertPattern(events, 50, 400);
        // The wait of 700 ms is longer than the 400 ms off time, so a blink still pending would
        // have time to show up.
        Thread.sleep(700);
        synchronized (events) {
            for (TorchEvent event : events) {
                assertFalse("torch on after answering: " + events, event.on && event.at > stopped);
            }
        }
        // Besides the event log, the shadow's final torch state for camera "0" must be off.
        assertFalse(shadowOf(app.getSystemService(CameraManager.class)).getTorchMode("0"));
    }

    /** Battery limit (inclusive), ringer-mode switches and the flash-alert switches gate the blink. */
    @Test
    public void blinksOnlyAboveTheBatteryLimitInAnAllowedModeWithTheSwitchesOn() throws Exception {
        // A level equal to the limit of 15 must not blink, while 16 must. Only a level above the
        // limit passes.
        settings.put(15, "flash_battery_level");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse("at the battery limit", blinking(app));
        phoneState(app, TelephonyManager.CALL_STATE_IDLE);

        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 16).putExtra(BatteryManager.EXTRA_SCALE, 100));
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertTrue("above the battery limit", blinking(app));
        await("the torch on", () -> !events.isEmpty());
        phoneState(app, TelephonyManager.CALL_STATE_IDLE);
        assertFalse("ended by the hang-up", blinking(app));

        // Vibrate mode is checked with its switch off and then on, and the ringer stays in vibrate
        // for the alert-switch checks.
        app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        settings.put(false, "flash_switch_mode_vibrate");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse("vibrate mode not allowed", blinking(app));
        phoneState(app, TelephonyManager.CALL_STATE_IDLE);
        settings.put(true, "flash_switch_mode_vibrate");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertTrue("vibrate mode allowed", blinking(app));
        phoneState(app, TelephonyManager.CALL_STATE_IDLE);

        // Turning either the general alert switch or the call alert switch off stops the blink.
        settings.put(false, "flash_alert_switch");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse("flash alerts off", blinking(app));
        phoneState(app, TelephonyManager.CALL_STATE_IDLE);
        settings.put(true, "flash_alert_switch");
        settings.put(false, "flash_alert_switch_call");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse("call flash off", blinking(app));
    }

    /** With "no flash while the screen is on" set, a ringing call blinks only once the screen is off. */
    @Test
    public void noFlashWhileTheScreenIsOnWithThatOptionSet() throws Exception {
        // With this option on, the default display's state decides. It is on at first in this
        // test, and setting it to off lets the call blink.
        settings.put(true, "disable_flash_when_screen_on");
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertFalse("screen on", blinking(app));
        phoneState(app, TelephonyManager.CALL_STATE_IDLE);

        Display display = app.getSystemService(DisplayManager.class).getDisplay(Display.DEFAULT_DISPLAY);
        shadowOf(display).setState(Display.STATE_OFF);
        phoneState(app, TelephonyManager.CALL_STATE_RINGING);
        assertTrue("screen off", blinking(app));
    }
}
