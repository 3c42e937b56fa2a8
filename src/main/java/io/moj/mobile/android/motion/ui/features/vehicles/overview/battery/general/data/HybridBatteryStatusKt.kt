/*
 * Maps an SDK hybrid charge level to HybridBatteryStatus, converting its value to Float with no
 * rounding.
 */
@file:JvmName("HybridBatteryStatusKt")

package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data

import io.moj.java.sdk.model.values.HybridBatteryChargeLevel

fun HybridBatteryChargeLevel.toHybridBatteryStatus(): HybridBatteryStatus =
    HybridBatteryStatus(value.toFloat())
