/*
 * Counts shakes from sensor readings whose total force exceeds 2.51 g, and every second counted
 * shake sends Unit into the ShakeFlow producer channel. Readings within 300 ms of the last shake
 * are ignored, and a gap over 1250 ms restarts the count.
 */
package app.data

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import app.sensor.ShakeFlow
import kotlinx.coroutines.channels.SendChannel
import kotlin.math.sqrt

class ShakeDetector(val callback: ShakeFlow) : SensorEventListener {
    var shakeCount = 0
    var lastShakeTime: Long = 0
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    override fun onSensorChanged(event: SensorEvent) {
        val (x, y, z) = event.values
        // Dividing by standard gravity gives each axis in g; for example, 24.5 m/s² on one axis
        // alone gives about 2.498 g, just under the threshold.
        val nX = x / 9.80665f
        val nY = y / 9.80665f
        val nZ = z / 9.80665f
        val gX = nX.toDouble()
        val gY = nY.toDouble()
        val gZ = nZ.toDouble()

        // Calculate the resulting acceleration
        val gForce = sqrt(gX * gX + gY * gY + gZ * gZ).toFloat()
        if (gForce > 2.51f) {
            val now = System.currentTimeMillis()
            // ignore shake events too close to each other
            if (lastShakeTime + 300 > now) return

            // reset the shake count after 1.25 seconds of no shakes
            if (lastShakeTime + 1250 < now) shakeCount = 0

            lastShakeTime = now

            shakeCount++
            if (shakeCount >= 2) {
                (callback.producer as SendChannel<Unit>).trySend(Unit)
                // Two more shakes are needed before the next signal.
                shakeCount = 0
            }
        }
    }
}
