/*
 * Bundles a vehicle's id, name, ZTE and hybrid flags with its starter battery status.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data

data class BatteryInfoStatusVO(
    val vehicleId: String,
    val vehicleName: String,
    val isZte: Boolean,
    val starterBatteryStatus: BatteryStatus,
    val isHybrid: Boolean,
)
