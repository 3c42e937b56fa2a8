/*
 * Names each kind of timeline event the JSON can carry and says how the app shows it. Gson reads
 * TimelineItem.type by matching the JSON string to a constant's SerializedName. A string that
 * matches no constant gives null, which the nullable type field accepts. Every other value is
 * fixed per constant: resource ids for a label, two icons and a tint, plus two flags that decide
 * where the event is listed. Adding an event therefore means adding one constant with all six
 * values.
 */
package io.moj.motion.data.cache.timeline

import androidx.annotation.AttrRes
import com.google.gson.annotations.SerializedName
import io.moj.motion.data.R

/**
 * Each constant supplies these values in order: a label string, the default icon, the
 * bizExpenceDrawableResId icon, a theme attribute id, and then two flags. The attribute id names a
 * theme attribute rather than a color, so it must be resolved against the current theme before it
 * can be used. The two flags are independent, so an event can show on the timeline, on trip
 * details, on both or on neither.
 */
enum class TimelineType(
        val stringResId: Int,
        val drawableResId: Int,
        val bizExpenceDrawableResId: Int,
        @AttrRes val defaultColorAttrId: Int,
        val shouldShowOnTimeline: Boolean,
        val shouldShowOnTripDetails: Boolean
) {
    /**
     * Gson matches the JSON value against the SerializedName string, not the constant name, and
     * the two can differ, as with CAR_ADDED and NewAssetConnected. Renaming a constant leaves
     * parsing unchanged, but changing a SerializedName string changes which JSON value maps to
     * that constant.
     */
    @SerializedName("TripStarted")
    TRIP_STARTED(
            R.string.vehicle_timeline_type_trip_started,
            R.drawable.ic_vehicle_timeline_type_be_trip_started,
            R.drawable.ic_vehicle_timeline_type_be_trip_started,
            R.attr.iconTimelineTint,
            true,
            false
    ),
    @SerializedName("TripCompleted") TRIP_COMPLETED(
            R.string.vehicle_timeline_type_trip_completed,
            R.drawable.ic_place_black_24dp,
            R.drawable.ic_place_black_24dp,
            R.attr.iconTimelineTint,
            true,
            false
    ),
    /**
     * The two geofence types, SEATBELT and SPEED_LIMIT are the only constants whose last flag is
     * true. They alone pass a filter on shouldShowOnTripDetails.
     */
    @SerializedName("EnteredGeofence") ENTERED_GEOFENCE(
            R.string.vehicle_timeline_type_entered_geofence,
            R.drawable.ic_geofence_24dp,
            R.drawable.ic_geofence_24dp,
            R.attr.iconTimelineTint,
            true,
            true
    ),
    @SerializedName("ExitedGeofence") EXITED_GEOFENCE(
            R.string.vehicle_timeline_type_exited_geofence,
            R.drawable.ic_geofence_24dp,
            R.drawable.ic_geofence_24dp,
            R.attr.iconTimelineTint,
            true,
            true
    ),
    @SerializedName("Seatbelt") SEATBELT(
            R.string.vehicle_timeline_type_seatbelt_not_engaged,
            R.drawable.ic_seatbelt,
            R.drawable.ic_seatbelt,
            R.attr.lastTripCardPinTint,
            true,
            true
    ),
    /**
     * OIL_LEVEL, TIRE_PRESSURE, RECALL and AIR_FILTER_PREDICTION are the only constants whose
     * bizExpenceDrawableResId differs from drawableResId. Every other constant holds the same
     * drawable in both fields, so choosing between the two fields changes nothing for them.
     */
    @SerializedName("OilLevelWarning") OIL_LEVEL(
            R.string.vehicle_timeline_type_oil_level,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_vehicle_timeline_type_be_oil,
            R.attr.statusThreeColor,
            true,
            false
    ),
    @SerializedName("OilPressureWarning") OIL_PRESSURE(
            R.string.vehicle_timeline_type_oil_pressure,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_error_black_24dp,
            R.attr.statusThreeColor,
            true,
            false
    ),
    @SerializedName("TirePressure") TIRE_PRESSURE(
            R.string.vehicle_timeline_type_tire_pressure,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_vehicle_timeline_type_be_tire,
            R.attr.statusThreeColor,
            true,
            false
    ),
    @SerializedName("DeviceUnplugged") DEVICE_UNPLUGGED(
            R.string.vehicle_timeline_type_device_unplugged,
            R.drawable.ic_vehicle_timeline_type_be_unplugged,
            R.drawable.ic_vehicle_timeline_type_be_unplugged,
            R.attr.iconTimelineTint,
            true,
            false
    ),
    @SerializedName("NewAssetConnected") CAR_ADDED(
            R.string.vehicle_timeline_type_car_added,
            R.drawable.ic_info_black_16dp,
            R.drawable.ic_info_black_16dp,
            R.attr.iconTimelineTint,
            true,
            false
    ),
    @SerializedName("Recall") RECALL(
            R.string.vehicle_timeline_type_recall,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_vehicle_timeline_type_be_recall,
            R.attr.statusTwoColor,
            true,
            false
    ),
    @SerializedName("LowFuel") LOW_FUEL(
            R.string.vehicle_timeline_type_low_fuel,
            R.drawable.ic_local_gas_station_black_24dp,
            R.drawable.ic_local_gas_station_black_24dp,
            R.attr.statusTwoColor,
            true,
            false
    ),
    /**
     * DTC and SEATBELT are the only constants tinted with lastTripCardPinTint. The rest use
     * iconTimelineTint, statusTwoColor or statusThreeColor.
     */
    @SerializedName("DiagnosticTroubleCode") DTC(
            R.string.vehicle_timeline_type_dtc,
            R.drawable.ic_vehicle_timeline_type_be_dtc,
            R.drawable.ic_vehicle_timeline_type_be_dtc,
            R.attr.lastTripCardPinTint,
            true,
            false
    ),
    @SerializedName("LowBattery") LOW_BATTERY(
            R.string.vehicle_timeline_type_low_battery,
            R.drawable.ic_overview_battery,
            R.drawable.ic_overview_battery,
            R.attr.statusTwoColor,
            true,
            false
    ),
    @SerializedName("ExceededSpeedLimit") SPEED_LIMIT(
            R.string.vehicle_timeline_type_speed_limit_exceeded,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_error_black_24dp,
            R.attr.iconTimelineTint,
            true,
            true
    ),
    @SerializedName("Disturbance") DISTURBANCE(
            R.string.vehicle_timeline_type_disturbance,
            R.drawable.ic_vehicle_timeline_type_be_disturbance,
            R.drawable.ic_vehicle_timeline_type_be_disturbance,
            R.attr.statusThreeColor,
            true,
            false
    ),
    @SerializedName("Tow") TOW(
            R.string.vehicle_timeline_type_tow,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_error_black_24dp,
            R.attr.statusThreeColor,
            true,
            false
    ),
    /**
     * The JSON value MilStatus maps to ENGINE_LIGHT, so code and JSON use different names for this
     * event.
     */
    @SerializedName("MilStatus") ENGINE_LIGHT(
            R.string.vehicle_timeline_type_engine_light,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_error_black_24dp,
            R.attr.statusThreeColor,
            true,
            false
    ),
    @SerializedName("Accident") ACCIDENT(
            R.string.vehicle_timeline_type_accident,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_error_black_24dp,
            R.attr.statusThreeColor,
            true,
            false
    ),
    @SerializedName("ServiceMessage") SERVICE_MESSAGE(
            R.string.vehicle_timeline_type_service_message,
            R.drawable.ic_info_black_16dp,
            R.drawable.ic_info_black_16dp,
            R.attr.iconTimelineTint,
            true,
            false
    ),
    @SerializedName(
            "AirFilterPredictiveMaintenance"
    ) AIR_FILTER_PREDICTION(
            R.string.vehicle_timeline_type_air_filter_message,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_vehicle_timeline_type_be_filter,
            R.attr.statusThreeColor,
            true,
            false
    ),
    @SerializedName("BatteryPredictiveMaintenance") BATTERY_PREDICTION(
            R.string.vehicle_timeline_type_battery_message,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_error_black_24dp,
            R.attr.statusThreeColor,
            true,
            false
    ),
    /**
     * The label comes from crash_detected rather than from a vehicle_timeline_type string, so
     * editing the timeline type strings does not change it.
     */
    @SerializedName("EmergencyIncident") EMERGENCY_INCIDENT(
            R.string.crash_detected,
            R.drawable.ic_error_black_24dp,
            R.drawable.ic_error_black_24dp,
            R.attr.iconTimelineTint,
            true,
            false
    ),
    @SerializedName("LowBrakeFluidWarning") LOW_BRAKE_FLUID_WARNING(
            R.string.vehicle_timeline_type_brake_fluid_level_screen_title,
            R.drawable.ic_error_black_16dp,
            R.drawable.ic_error_black_16dp,
            R.attr.statusTwoColor,
            true,
            false
    ),
    /**
     * This is the only constant with shouldShowOnTimeline set to false, so a filter on that flag
     * hides maintenance reminders even though they still parse and save. Its label comes from
     * service_schedule.
     */
    @SerializedName("MaintenanceReminder") MAINTENANCE_REMINDER(
            R.string.service_schedule,
            R.drawable.ic_error_black_16dp,
            R.drawable.ic_error_black_16dp,
            R.attr.statusTwoColor,
            false,
            false
    )
}
