/*
 * Reports the device's compass heading in degrees to an optional listener, computed from
 * accelerometer and magnetometer readings. resume registers for both sensors and pause unregisters
 * them, so the calls should be paired. In between, each event stores the latest reading of its own
 * kind. Once both readings exist, every event recomputes the heading, and a heading is delivered
 * at most once per throttle interval.
 */
package io.moj.mobile.android.motion.helper

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import io.moj.motion.base.util.LocalTimeUtils

class UserRotationHelper(val context: Context, private val listener: OnUserRotationListener?) {

    interface OnUserRotationListener {
        fun onUserRotated(rotationInDegrees: Float)
    }
    companion object {
        /**
         * Minimum gap between two reports, in the units returned by
         * LocalTimeUtils.getCurrentLocalTime.
         */
        private const val SENSOR_THROTTLE = 200L
    }
    private val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    private var gravity: FloatArray? = null
    private var geomagnetic: FloatArray? = null
    private val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                // Copies the values because the framework may reuse the event's array for later
                // events.
                gravity = event.values.clone()
            }
            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                geomagnetic = event.values.clone()
            }
            gravity?.let { g ->
                geomagnetic?.let { geoMag ->
                    val rotationMatrix = FloatArray(9)
                    // Receives the inclination matrix, which is not used afterwards.
                    val identity = FloatArray(9)
                    // getRotationMatrix returns false when the readings cannot produce a matrix,
                    // such as in free fall. That event is then dropped.
                    if (SensorManager.getRotationMatrix(rotationMatrix, identity, g, geoMag)) {
                        val orientation = FloatArray(3)
                        SensorManager.getOrientation(rotationMatrix, orientation)
                        // orientation[0] is the azimuth in radians, which converts to -180..180
                        // degrees. Adding 360 and taking % 360 maps it to 0..360: -90 becomes 270,
                        // and 45 becomes 405 % 360 = 45.
                        val rotateAngle = (Math.toDegrees(orientation[0].toDouble()) + 360).toFloat() % 360
                        val timestamp = LocalTimeUtils.getCurrentLocalTime(context)
                        // Report at most one rotation per throttle interval
                        if (timestamp > lastSensorTimestamp + SENSOR_THROTTLE) {
                            lastSensorTimestamp = timestamp
                            listener?.onUserRotated(rotateAngle)
                        }
                    }
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        }
    }
    /**
     * Starts at 0, so the first heading computed is reported at once.
     */
    private var lastSensorTimestamp: Long = 0
    private val accelerometer: Sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    private val magnetometer: Sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)

    /**
     * SENSOR_DELAY_UI is the sampling rate; the throttle in onSensorChanged further limits how
     * often the listener is called.
     */
    fun resume() {
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI)
        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI)
    }

    fun pause() {
        // Unregisters each sensor from the shared listener, stopping both reports and heading
        // computation until resume.
        sensorManager.unregisterListener(sensorListener, accelerometer)
        sensorManager.unregisterListener(sensorListener, magnetometer)
    }
}
