/*
 * Holds a hybrid battery charge level as a Float.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data

data class HybridBatteryStatus(
    val value: Float,
)
