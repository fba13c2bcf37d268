package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.data.ShakeDetector
import app.monitor.CleanupTask
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Links a [ShakeDetector] to the flow it sends shakes into ([producer]).
 */
class ShakeFlow(val producer: ProducerScope<Unit>) {
    companion object {
        /**
         * One Unit per shake of the phone, from the accelerometer, while the flow is collected.
         */
        fun observe(context: Context): Flow<Unit> = callbackFlow {
            val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
            val detector = ShakeDetector(ShakeFlow(this))
            sensorManager.registerListener(detector,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI)
            awaitClose(CleanupTask(sensorManager, detector, this))
        }
    }
}
