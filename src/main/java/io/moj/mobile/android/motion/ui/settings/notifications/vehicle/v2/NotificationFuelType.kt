/*
 * Holds the two fuel notification modes, each pairing a string key with a label resource. fromKey
 * maps a key back to its mode and returns the given default, SMART_FUEL unless one is passed, for
 * null or unknown keys.
 */
package io.moj.mobile.android.motion.ui.settings.notifications.vehicle.v2

import io.moj.mobile.android.motion.R

enum class NotificationFuelType(key: String, nameResId: Int) {
    LOW_FUEL(
        key = "Low",
        R.string.settings_notifications_fuel
    ),
    SMART_FUEL(
        key = "Smart",
        R.string.settings_notifications_smart_fuel
    );

    companion object {
        @JvmOverloads
        fun fromKey(key: String?, defaultSound: NotificationFuelType = SMART_FUEL) =
            values().firstOrNull { it.key == key } ?: defaultSound
    }

    val key = key
    val nameResId = nameResId
}
