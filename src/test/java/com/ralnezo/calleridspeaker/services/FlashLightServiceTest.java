/*
 * Runs FlashLightService under Robolectric with a camera shadow. create builds the service, then
 * registers camera "0" on the service's own CameraManager with its torch off, so torch reads
 * exactly the state the service sets. waitFor only yields and never idles the main looper, so the
 * torch changes observed here happen off the main thread; the SMS test waits on the service's
 * flashThread directly. AppPreferences.instance is cleared before and after each test, so the
 * running flag is read fresh.
 */
package com.ralnezo.calleridspeaker.services;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.util.function.BooleanSupplier;

import app.calldorado.AppPreferences;

/**
 * The older generation's flash service, started the way FlashPatternDialog starts it for a test
 * pattern ("flash_for" = "flash_for_test" with on/off times).
 */
@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {
    private Application app;
    private ShadowCameraManager camera;

    @Before
    public void setUp() {
        AppPreferences.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppPreferences.instance = null;
    }

    /**
     * Polls with yields only, for up to 5 seconds, without running main-looper work.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.yield();
        }
    }

    /** Creates the service and gives its CameraManager a camera with a flash unit, id "0". */
    private ServiceController<FlashLightService> create(Intent intent) throws Exception {
        ServiceController<FlashLightService> controller =
                Robolectric.buildService(FlashLightService.class, intent).create();
        // The shadow belongs to the service's own CameraManager, so the camera added here is the
        // one the service sees.
        CameraManager manager = (CameraManager) controller.get().getSystemService(Context.CAMERA_SERVICE);
        camera = shadowOf(manager);
        camera.addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // Starting with the torch off lets the first "torch on" wait observe a real change.
        manager.setTorchMode("0", false);
        return controller;
    }

    private boolean torch() {
        // A torch mode that was never set reads as null and counts as off.
        return Boolean.TRUE.equals(camera.getTorchMode("0"));
    }

    @Test
    public void blinksTheTorchForATestPatternUntilStopped() throws Exception {
        Intent intent = new Intent(app, FlashLightService.class);
        intent.putExtra("flash_for", "flash_for_test");
        // With 150 ms on and 150 ms off, seeing on, off and then on again proves at least one full
        // blink.
        intent.putExtra("flash_on_time", 150);
        intent.putExtra("flash_off_time", 150);
        ServiceController<FlashLightService> controller = create(intent).startCommand(0, 1);

        waitFor("torch on", this::torch);
        waitFor("torch off", () -> !torch());
        waitFor("torch on again", this::torch);
        assertTrue(AppPreferences.getInstance().getBoolean("is_flash_service_running"));

        // Tapping the notification sends the stop action; the service then stops and goes dark.
        Intent stop = new Intent(app, FlashLightService.class).setAction("action_stop_service_flash");
        // The stop action goes through the same controller as a second start command, then the
        // service is destroyed.
        controller.withIntent(stop).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
        waitFor("torch off after stop", () -> !torch());
        // After the stop, is_flash_service_running is expected to read false.
        assertFalse(AppPreferences.getInstance().getBoolean("is_flash_service_running"));
    }

    /** An SMS flash blinks the stored flash_count_sms times and then stops the service itself. */
    @Test
    public void smsFlashBlinksTheStoredCountThenStops() throws Exception {
        // Two blinks of 20 ms on and 20 ms off are stored and committed before the service starts.
        app.getSharedPreferences("com.backtracking.CIDS.APP_SETTINGS", Context.MODE_PRIVATE).edit()
                .putInt("flash_count_sms", 2).putInt("flash_on_time", 20).putInt("flash_off_time", 20)
                .commit();
        Intent intent = new Intent(app, FlashLightService.class).putExtra("flash_for", "flash_for_sms");
        FlashLightService service = create(intent).startCommand(0, 1).get();
        // Once the blink thread has terminated, the torch is expected to be off and the service
        // stopped by itself.
        waitFor("blink loop finished", () -> service.flashThread.getState() == Thread.State.TERMINATED);
        assertFalse(torch());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
