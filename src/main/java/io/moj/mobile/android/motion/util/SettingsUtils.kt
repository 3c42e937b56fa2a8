/*
 * Supplies speed alert thresholds and a fresh Settings object for vehicle activity notifications.
 * getSpeedActivityThreshold prefers the stored threshold, converted through the
 * UnitConversionManager and rounded to an Int, and falls back to the default integer resource for
 * the current unit.
 */
package io.moj.mobile.android.motion.util

import android.content.Context

import io.moj.java.sdk.model.enums.SpeedUnit
import io.moj.java.sdk.model.stream.Settings
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.data.model.VehicleActivitySettings
import io.moj.mobile.module.utility.android.validation.SanityUtils
import io.moj.motion.base.util.UnitConversionManager

object SettingsUtils {

    /**
     * Only KILOMETERS_PER_HOUR selects the km/h resource; any other unit gets the miles resource.
     */
    fun getDefaultSpeedActivityThreshold(context: Context, unitManager: UnitConversionManager): Int = context.resources.run {
        if (unitManager.speedUnit == SpeedUnit.KILOMETERS_PER_HOUR) {
            getInteger(R.integer.notification_speed_threshold_default_kmph)
        } else getInteger(R.integer.notification_speed_threshold_default_miles)
    }

    fun getSpeedActivityThreshold(
        context: Context, unitManager: UnitConversionManager,
        settings: VehicleActivitySettings?
    ): Int {
        // The stored value is used only when it is non-null and not flagged by SanityUtils.isNull;
        // after conversion Math.round gives the nearest whole number, e.g. 49.6 becomes 50.
        return if (settings?.speedThreshold != null && !SanityUtils.isNull(settings.speedThreshold)) {
            val speed = settings.speedThreshold!!
            Math.round(unitManager.convert(speed))
        } else getDefaultSpeedActivityThreshold(context, unitManager)
    }

    /**
     * Every flag is set explicitly: trip-completed and speed activities start off, and the other
     * fifteen start on.
     */
    fun createNewSettings() = Settings().apply {
        isEnableTripStartActivity = true
        isEnableTripCompletedActivity = false
        isEnableLowFuelActivity = true
        isEnableSpeedActivity = false
        isEnableTowActivity = true
        isEnableCheckEngineActivity = true
        isEnableDtcActivity = true
        isEnableLowBatteryActivity = true
        isEnableRecallActivity = true
        isEnableServiceBulletinActivity = true
        isEnableDriverSeatbeltEngagedActivity = true
        isEnableDriverSeatbeltDisengagedActivity = true
        isEnablePassengerSeatbeltEngagedActivity = true
        isEnablePassengerSeatbeltDisengagedActivity = true
        isEnableLowBrakeFluidWarningActivity = true
        isEnableMaintenanceActivity = true
        isEnableTirePressureWarningActivity = true
    }

}
