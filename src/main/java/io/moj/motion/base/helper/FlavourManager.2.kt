package io.moj.motion.base.helper

import android.content.Context
import io.moj.java.sdk.model.Mojio
import io.moj.motion.base.R

/**
 * Each flag below reads a build-time resource, so its value depends on which resources the build
 * packages and never changes at runtime.
 */
fun Context.supportsRoadsideAssistance(): Boolean {
    return resources.getBoolean(R.bool.roadside_assistance_enabled)
}

fun Context.isGloveboxAuthenticationEnabled(): Boolean {
    return resources.getBoolean(R.bool.glovebox_authentication_enabled)
}

fun Context.showWiFiAdditionalFeatures(mojio: Mojio? = null, mojioBrandManager: FlavourManager.MojioBrandManager): Boolean {
    // Any non-empty string turns this on, whatever its text. A device that mojioBrandManager
    // reports as MDI is always excluded.
    val showAdditionalFeatures = resources.getString(R.string.wifi_show_additional_features)
    return showAdditionalFeatures.isNotEmpty() && !mojioBrandManager.isMdiDevice(mojio?.imei)
}

fun Context.showWiFiAccountSettingsUrl(): Boolean {
    val showWifiAccountSettings = resources.getString(R.string.wifi_show_account_settings)
    return showWifiAccountSettings.isNotEmpty()
}

fun Context.supportGasStations(): Boolean {
    return resources.getBoolean(R.bool.services_gas_station_enabled)
}

fun Context.supportTireScan(): Boolean {
    return resources.getBoolean(R.bool.services_tire_scan_enabled)
}

fun Context.supportDriverScoring(): Boolean {
    return resources.getBoolean(R.bool.timeline_driver_scoring_enabled)
}

fun Context.supportNewTripDetails(): Boolean {
    return resources.getBoolean(R.bool.timeline_new_trip_details)
}

fun Context.supportsVehicleImageApi(): Boolean {
    return resources.getBoolean(R.bool.vehicle_image_enabled)
}

fun Context.showWifiDataConsumptionExplanation(): Boolean {
    return resources.getBoolean(R.bool.wifi_show_data_consumption_explanation)
}

/**
 * A null count always gives false. Otherwise the result is true only while the count is strictly
 * below the configured integer.
 */
fun Context.isMaxDevicesAllowanceReached(amountOfDevices: Int?): Boolean {
    return amountOfDevices != null && amountOfDevices < resources.getInteger(R.integer.update_service_mojios_to_sync)
}

fun Context.isMenuDevicesEnabled(): Boolean {
    return resources.getBoolean(R.bool.menu_devices_enabled)
}

fun Context.isBrowseFaqEnabled(): Boolean {
    return resources.getBoolean(R.bool.menu_browse_faqs_enabled)
}

fun Context.showAverageSpeedOnTripDetails(): Boolean {
    return resources.getBoolean(R.bool.trip_overview_show_average_speed)
}

fun Context.isFuelEfficiencyEnabled(): Boolean {
    return resources.getBoolean(R.bool.trip_overview_show_fuel_efficiency)
}

fun Context.streetViewEnabled(): Boolean {
    return resources.getBoolean(R.bool.home_street_view_enabled)
}

fun Context.timlineBizExpensingEnabled(): Boolean {
    return resources.getBoolean(R.bool.timeline_business_expensing_enabled)
}

/**
 * Export shows if either flag is set, so enabling business expensing also enables export.
 */
fun Context.timelineHasExport(): Boolean {
    return resources.getBoolean(R.bool.timeline_show_export_trip_results)
            || resources.getBoolean(R.bool.timeline_business_expensing_enabled)
}

fun Context.isApptentiveEnabled(): Boolean {
    return resources.getBoolean(R.bool.app_apptentive_enabled)
}

fun Context.apptentiveKey(): String {
    return resources.getString(R.string.app_apptentive_key)
}

fun Context.apptentiveSignature(): String {
    return resources.getString(R.string.app_apptentive_signature)
}

fun Context.isSmartFuelRecommendationSupported(): Boolean {
    return resources.getBoolean(R.bool.notification_smart_fuel_recommendation_enabled)
}
