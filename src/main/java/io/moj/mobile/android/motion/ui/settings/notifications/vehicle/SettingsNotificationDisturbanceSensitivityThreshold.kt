/*
 * Maps each of the three disturbance thresholds LOW, MEDIUM and HIGH to the string resource shown
 * as its row title.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle

import io.moj.java.sdk.model.values.DeviceConfiguration
import io.moj.mobile.android.motion.R

/**
 * Filled once in init. The adapter reads it with !!, so any threshold missing here cannot be
 * bound.
 */
class SettingsNotificationDisturbanceSensitivityThreshold : HashMap<DeviceConfiguration.DisturbanceThreshold, Int>() {
    /**
     * Constructor.
     */
    init {
        this[DeviceConfiguration.DisturbanceThreshold.LOW] = R.string.settings_notifications_vehicle_disturbance_sensitivity_low
        this[DeviceConfiguration.DisturbanceThreshold.MEDIUM] = R.string.settings_notifications_vehicle_disturbance_sensitivity_medium
        this[DeviceConfiguration.DisturbanceThreshold.HIGH] = R.string.settings_notifications_vehicle_disturbance_sensitivity_high
    }
}
