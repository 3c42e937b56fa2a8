/*
 * Derives a display state for a vehicle, and each state carries a short and an extended string
 * resource. fromVehicle checks plug status, GPS lock and staleness, then battery, ignition and
 * current trip, and hands off to a parked or a driving helper. The parked helper compares local
 * time with the gateway time, and the driving helper asks VehicleUtils about staleness. A null
 * vehicle, or one that has no battery data and is not unplugged, ends as OFFLINE.
 */
package io.moj.motion.base.core.model.vehicles

import android.content.Context
import android.text.TextUtils
import androidx.annotation.StringRes
import io.moj.java.sdk.model.Vehicle
import io.moj.java.sdk.model.enums.GPSStatus
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.R
import io.moj.motion.base.util.LocalTimeUtils
import io.moj.motion.base.util.VehicleUtils
import java.util.concurrent.TimeUnit

enum class VehicleState(@StringRes val textResId: Int, @StringRes val extendedTextResId: Int) {
    DRIVING(R.string.vehicle_state_driving, R.string.vehicle_state_driving),
    PARKED(R.string.vehicle_state_parked, R.string.vehicle_state_parked),
    UNPLUGGED(R.string.vehicle_state_unplugged, R.string.vehicle_state_unplugged),
    /**
     * The two offline states use home_bottom_last_at as their extended text, and
     * DRIVING_BUT_OFFLINE pairs the searching text with the driving text.
     */
    OFFLINE(R.string.vehicle_state_offline, R.string.home_bottom_last_at),
    OFFLINE_SEARCHING(R.string.vehicle_state_offline_searching, R.string.home_bottom_last_at),
    DRIVING_BUT_OFFLINE(R.string.vehicle_state_offline_searching, R.string.vehicle_state_driving);

    companion object {

        fun fromVehicle(context: Context, vehicle: Vehicle?): VehicleState {
            if (vehicle != null) {
                // A null mojioId outranks all other data, so such a vehicle is always UNPLUGGED.
                if (vehicle.mojioId == null) {
                    return UNPLUGGED
                }
                val location = vehicle.location
                val gpsStatus = location?.status
                // With no location, or with a GPS status lacking LOCKED, a stale-offline vehicle
                // is OFFLINE. A location with a null status skips this check.
                if (location == null || gpsStatus != null && !gpsStatus.contains(GPSStatus.LOCKED)) {
                    if (VehicleUtils.isStaleOffline(context, vehicle)) {
                        return OFFLINE
                    }
                }
                val battery = vehicle.battery
                if (battery != null) {
                    return when {
                        // Only a connected value of false gives OFFLINE here, and a null value
                        // falls through.
                        battery.connected == false -> OFFLINE
                        // A known ignition state chooses driving or parked. Only without one does
                        // the current trip decide, where a null or empty trip means parked.
                        !SanityUtils.isNull(vehicle.ignitionState) -> {
                            if (SanityUtils.isTrue(vehicle.ignitionState)) {
                                getDrivingVehicleState(context, vehicle)
                            } else {
                                getParkedVehicleState(context, vehicle)
                            }
                        }
                        TextUtils.isEmpty(vehicle.currentTrip) -> {
                            getParkedVehicleState(context, vehicle)
                        }
                        else -> {
                            getDrivingVehicleState(context, vehicle)
                        }
                    }
                }
            }
            return OFFLINE
        }

        private fun getParkedVehicleState(context: Context, vehicle: Vehicle): VehicleState {
            val time = LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime
            // Example: a gateway time 30 hours old is at least 24 hours but under 48, so
            // OFFLINE_SEARCHING. At 50 hours the result is OFFLINE.
            return when {
                time >= TimeUnit.HOURS.toMillis(48) -> {
                    OFFLINE
                }
                // This test must follow the 48-hour one, because any age of 48 hours or more also
                // passes this one.
                LocalTimeUtils.getCurrentLocalTime(context) - vehicle.gatewayTime >= TimeUnit.HOURS.toMillis(24) -> {
                    OFFLINE_SEARCHING
                }
                else -> {
                    PARKED
                }
            }
        }

        private fun getDrivingVehicleState(context: Context, vehicle: Vehicle): VehicleState {
            return when {
                // Stale-offline is tested before plain staleness, so a vehicle matching both
                // reports OFFLINE.
                VehicleUtils.isStaleOffline(context, vehicle) -> {
                    OFFLINE
                }
                VehicleUtils.isStale(context, vehicle) -> {
                    DRIVING_BUT_OFFLINE
                }
                else -> {
                    DRIVING
                }
            }
        }
    }

}
