/*
 * Counts quick bursts of movement in three-axis sensor events and stops the host's service after a
 * burst. Each event updates a running gravity estimate and subtracts it to get linear
 * acceleration. The host must be a FlashLightStateListener, because it is cast to read its service
 * field.
 */
package app.feedback;

import android.app.Service;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.ralnezo.calleridspeaker.services.FlashLightService;

import app.calldorado.services.FlashLightStateListener;

public class ShakeDetector implements SensorEventListener {
    public float[] gravity = {0.0f, 0.0f, 0.0f};
    public float[] linearAcceleration = {0.0f, 0.0f, 0.0f};
    public long lastShakeTime = 0;
    public int shakeCount = 0;
    public ServiceHost host;

    public interface ServiceHost {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public ShakeDetector(ServiceHost serviceHost) {
        this.host = serviceHost;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Low-pass filter isolates gravity; the remainder is the linear acceleration
        float[] gravity = this.gravity;
        float[] values = sensorEvent.values;
        // 0.19999999f is the float complement of 0.8, so each update keeps 80% of the old gravity
        // and takes 20% of the new reading.
        gravity[0] = (gravity[0] * 0.8f) + (values[0] * 0.19999999f);
        gravity[1] = (gravity[1] * 0.8f) + (values[1] * 0.19999999f);
        gravity[2] = (gravity[2] * 0.8f) + (values[2] * 0.19999999f);
        float[] linear = this.linearAcceleration;
        linear[0] = values[0] - gravity[0];
        linear[1] = values[1] - gravity[1];
        linear[2] = values[2] - gravity[2];
        float max = linear[0];
        if (linear[1] > max) {
            max = linear[1];
        }
        // Only the largest signed component is compared with 5.0, so readings that are strongly
        // negative on every axis are not counted.
        if ((linear[2] > max ? linear[2] : max) > 5.0f) {
            long currentTimeMillis = System.currentTimeMillis();
            if (this.lastShakeTime == 0) {
                this.lastShakeTime = currentTimeMillis;
            }
            // More than two shakes within 500 ms stop the service
            if (currentTimeMillis - this.lastShakeTime > 500) {
                this.lastShakeTime = 0;
                this.shakeCount = 0;
            } else if (++this.shakeCount > 2) {
                Service service = ((FlashLightStateListener) this.host).service;
                String tag = FlashLightService.TAG;
                service.stopSelf();
                this.lastShakeTime = 0;
                this.shakeCount = 0;
            }
        }
    }
}
