/*
 * Runs a foreground service that switches the camera flash on and off for a test, a call, an SMS
 * or an app notification, and stops on a notification tap or, when the preferences enable it, on
 * screen off or a shake. onCreate marks the service as running in AppPreferences, posts the
 * notification, registers the optional stop triggers, opens the legacy Camera on older platforms
 * and reads the on and off timing. It then builds a thread around a FlashLightBlinkRunnable that
 * is given this instance, but does not start it. onStartCommand picks the flash count and timing
 * from the flash_for extra and starts that thread once. onDestroy turns the torch off, interrupts
 * the thread, releases the camera, receiver and sensor listener, and clears the running flag.
 */
package com.ralnezo.calleridspeaker.services;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.content.ContextCompat;

import androidx.core.app.NotificationCompat;

import com.ralnezo.calleridspeaker.R;

import app.calldorado.AppPreferences;
import app.calldorado.services.FlashLightBlinkRunnable;
import app.calldorado.services.FlashLightStopReceiver;
import app.calldorado.services.FlashLightStateListener;
import app.feedback.ShakeDetector;

import java.util.Objects;

public class FlashLightService extends Service {

    public static final String TAG = FlashLightService.class.getSimpleName();
    /**
     * Set only when disable_flash_by_power_button is true, so onDestroy unregisters it only when
     * it is non-null.
     */
    public BroadcastReceiver screenOffReceiver;
    /**
     * Non-null only when shake-to-stop is enabled; onDestroy uses that as its sign to unregister
     * shakeListener.
     */
    public SensorManager sensorManager;
    public ShakeDetector shakeListener;
    /**
     * Assigned after the try/catch in turnOnFlash and turnOffFlash, so it records the state last
     * requested; it also makes repeated calls return early.
     */
    public boolean flashOn;
    /**
     * Gives the legacy Camera a preview target so that startPreview can run without a visible
     * surface; releaseCamera frees it together with the camera.
     */
    public SurfaceTexture surfaceTexture;
    public AppPreferences prefs;
    /**
     * Starts at 100 and is replaced in onStartCommand: 1000 for test and call, and a stored
     * preference for sms and apps; a missing or unknown flash_for keeps the previous value.
     */
    public int flashCount = 100;
    /**
     * Loaded from preferences in onCreate; only the flash_for_test case overrides them from the
     * intent, defaulting to 300 each.
     */
    public int onTime, offTime;
    /**
     * Opened only on the path where isApi23OrLater is false, so the legacy branches of turnOnFlash
     * and turnOffFlash depend on onCreate having opened it.
     */
    public Camera camera;
    public Camera.Parameters cameraParameters;
    /**
     * Created once in onCreate and started by the first onStartCommand that is not a stop request;
     * a Thread cannot be started twice, so later starts leave it alone.
     */
    public Thread flashThread;

    /**
     * True only when SDK_INT is strictly greater than M, so a device on API 23 itself takes the
     * legacy Camera branch everywhere this is checked.
     */
    public boolean isApi23OrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    } // api level 23 is 6.0

    /**
     * Can be called more than once, because each resource is null-checked and then nulled;
     * onCreate calls it before Camera.open so that any earlier handle is freed first.
     */
    public final void releaseCamera() {
        if (camera != null) {
            // Preview is stopped and the callback cleared before release, since the Camera object
            // must not be used after release.
            camera.stopPreview();
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }


    @SuppressLint("NewApi")
    public void turnOffTorchApi23() {
        try {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            // A missing CameraManager returns quietly without stopping the service.
            if (manager == null) {
                return;
            }
            String[] ids = manager.getCameraIdList();
            manager.setTorchMode(ids[0], false);
        }
        catch (Exception e) {
            Log.e(TAG, "turnOff23: Unable to turn on flash.");
            e.printStackTrace();
            stopSelf();
        }
    }

    public final void turnOffFlash() {
        if (!flashOn) { // already off
            return;
        }
        // The newer path goes through CameraManager; the legacy path writes FLASH_MODE_OFF into
        // the parameters read in onCreate.
        if (isApi23OrLater()) {
            turnOffTorchApi23();
        }
        else {
            try {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
            }
            catch (Exception e) {
                Log.e(TAG, "turnOffBelow23: Unable to turn on flash.");
                e.printStackTrace();
                stopSelf();
            }
        }
        flashOn = false;
    }

    /**
     * Mirrors turnOffFlash: torch on through the first camera id, or FLASH_MODE_TORCH on the
     * legacy parameters; a failure on either path stops the service.
     */
    public final void turnOnFlash() {
        if (flashOn) { // if already on
            return;
        }
        if (isApi23OrLater()) {
            try {
                // turn on the torch
                CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
                // When the manager is null, nothing is switched, yet flashOn still becomes true
                // below.
                if (manager != null) {
                    String[] ids = manager.getCameraIdList();
                    manager.setTorchMode(ids[0], true);
                }
            }
            catch (Exception e) {
                Log.e(TAG, "turnOn23: Unable to turn on flash.");
                e.printStackTrace();
                stopSelf();
            }
        }
        else {
            try {
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
            }
            catch (Exception e) {
                Log.e(TAG, "turnOnBelow23: Unable to turn on flash.");
                e.printStackTrace();
                stopSelf();
            }
        }
        flashOn = true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The running flag is written before anything else, and onDestroy clears it as its last
        // step.
        prefs = AppPreferences.getInstanceWithContext(this);
        prefs.beginEdit();
        prefs.editor.putBoolean("is_flash_service_running", true); // setting status of service running
        prefs.applyPending();

        // When user taps on the notification, it stops service
        Context context = getApplicationContext();
        Intent notificationIntent = new Intent(context, FlashLightService.class);
        notificationIntent.setAction("action_stop_service_flash");
        // A tap restarts this service with action_stop_service_flash, which onStartCommand turns
        // into stopSelf; FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same
        // request code.
        PendingIntent intent = PendingIntent.getService(this, 53, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        // Notification channel for api 26 or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.flashlight_alert);
            // The channel id must match the one given to the builder below; recreating an existing
            // channel is allowed, so this runs on every create.
            NotificationChannel notificationChannel = new NotificationChannel("com.example.FlashLightService", name, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setShowBadge(false);
            NotificationManager manager = getSystemService(NotificationManager.class);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.example.FlashLightService");
        builder.setContentTitle(getString(R.string.notification_title_flash));
        builder.setContentText(getString(R.string.notification_subtitle));
        builder.setSmallIcon(R.drawable.ic_notification_flash);
        builder.setColor(ContextCompat.getColor(this, R.color.appThemeColor));
        builder.setContentIntent(intent);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setShowWhen(false);
        // The notification is posted before the camera is opened, so it is up even when the camera
        // setup below calls stopSelf.
        startForeground(3, builder.build());

        if (prefs.getBoolean("disable_flash_by_power_button")) {
            // Intent filter for pressing power button to stop service
            IntentFilter filter1 = new IntentFilter();
            filter1.addAction(Intent.ACTION_SCREEN_OFF);
            // The receiver gets this service and is registered only for ACTION_SCREEN_OFF.
            screenOffReceiver = new FlashLightStopReceiver(this);
            registerReceiver(screenOffReceiver, filter1);
        }

        if (prefs.getBoolean("disable_flash_by_shake")) {
            // Shake gesture to stop service
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            // Fails here with a NullPointerException when no sensor service exists, rather than
            // later at getDefaultSensor.
            Objects.requireNonNull(sensorManager);
            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            FlashLightStateListener listener = new FlashLightStateListener(this);
            shakeListener = new ShakeDetector(listener);
            sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }

        if (!isApi23OrLater()) {
            releaseCamera();
            try {
                camera = Camera.open();
                cameraParameters = camera.getParameters();
                // The texture name 0 is only a placeholder target for the preview.
                surfaceTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            }
            catch (Exception e) {
                e.printStackTrace();
                // onCreate goes on after this, so flashThread is still built and onDestroy finds
                // it non-null.
                stopSelf();
            }

        }

        onTime = prefs.getInt("flash_on_time");
        offTime = prefs.getInt("flash_off_time");

        Runnable flashRunnable = new FlashLightBlinkRunnable(this);
        // Created but not started; onStartCommand starts it after the count and timing have been
        // chosen.
        flashThread = new Thread(flashRunnable);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null; // no need for a binder
    }

    @Override
    public void onDestroy() {
        // Only the newer path turns the torch off explicitly; on the legacy path only
        // releaseCamera runs.
        if (isApi23OrLater()) {
            if (flashOn) {
                turnOffTorchApi23();
            }
        }
        // The thread is interrupted but not joined, so onDestroy continues without waiting for it
        // to end.
        if (!flashThread.isInterrupted()) {
            flashThread.interrupt();
        }

        releaseCamera();
        if (screenOffReceiver != null) {
            unregisterReceiver(screenOffReceiver);
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        prefs.beginEdit();
        prefs.editor.putBoolean("is_flash_service_running", false);
        prefs.applyPending();
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no request, so nothing is changed; super.onStartCommand picks the
        // return value in every branch.
        if (intent == null) {
            return super.onStartCommand(null, flags, startId);
        }

        // This is the intent sent by the notification's PendingIntent.
        if ("action_stop_service_flash".equals(intent.getAction())) {
            stopSelf(); // to stop service by tapping tap to close notification
            return super.onStartCommand(intent, flags, startId);
        }

        String flashType = intent.getStringExtra("flash_for");
        if (flashType != null) {
            switch (flashType) {
                case "flash_for_test":
                    flashCount = 1000;
                    onTime = intent.getIntExtra("flash_on_time", 300);
                    offTime = intent.getIntExtra("flash_off_time", 300);
                    break;
                case "flash_for_call":
                    flashCount = 1000;
                    break;
                case "flash_for_sms":
                    flashCount = prefs.getInt("flash_count_sms");
                    break;
                case "flash_for_apps":
                    flashCount = prefs.getInt("flash_count_notification");
                    break;
            }
        }

        // A later request while the thread runs only updates flashCount and, for tests, the timing
        // fields.
        if (flashThread.getState() == Thread.State.NEW) {
            flashThread.start(); // start blinking thread
        }

        return super.onStartCommand(intent, flags, startId);
    }

}
