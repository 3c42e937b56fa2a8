/*
 * Holds one battery voltage reading with its unit, timestamp, risk severity and a theme color
 * attribute id that toBatteryStatus picks from that severity.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.overview.battery.general.data

import io.moj.java.sdk.model.enums.RiskSeverity
import io.moj.java.sdk.model.enums.VoltageUnit

data class BatteryStatus(
    val value: Float,
    val unit: VoltageUnit,
    val timestamp: Long,
    val iconColorFilter: Int,
    val severity: RiskSeverity,
)
