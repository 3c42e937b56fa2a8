/*
 * Answers which features this build offers, mostly by reading boolean, string and integer
 * resources. FlavourManager combines these flags and, for per-device features, asks
 * MojioMR1Manager. That manager's firmware cache must be filled through addOrUpdateMojioVersion(s)
 * before isMR1Device can return true. MojioBrandManager classifies devices by matching IMEI
 * prefixes against resource arrays and keeps the last detected T-Mobile brand mix. The top-level
 * Context extensions expose further single flags, which FlavourManager itself uses as well.
 */
package io.moj.motion.base.helper

import android.content.Context

import io.moj.java.sdk.model.Mojio
import io.moj.java.sdk.model.Vehicle
import io.moj.motion.base.R
import io.moj.motion.base.model.Feature

import java.util.concurrent.ConcurrentHashMap

class FlavourManager(private val context: Context) {
    /**
     * Both helpers are built on first access and then reused, so the MR1 version cache lives as
     * long as this FlavourManager.
     */
    val mojioBrandManager by lazy { MojioBrandManager(context) }
    val mojioMR1Manager by lazy { MojioMR1Manager() }

    /**
     * Quick-accept mode is the inverse of the flag that shows the terms-of-service checkbox.
     */
    fun isTermsOfServiceQuickAcceptMode() = !context.resources.getBoolean(R.bool.sign_up_show_tos_checkbox)
    fun isDataCollectionAndUseSupporting() = context.resources.getBoolean(R.bool.sign_up_show_dcu_checkbox)
    fun roadsideAssistanceOpenMapForScheduleRepair() = context.resources.getBoolean(R.bool.roadside_assistance_open_map_for_schedule_repair)
    fun isRecallEnabled() = context.resources.getBoolean(R.bool.notification_recall_enabled)
    fun isTowAlertEnabled() = context.resources.getBoolean(R.bool.notification_tow_alert_enabled)
    /**
     * Reads only the insert-SIM onboarding flag; no device is inspected.
     */
    fun isZTEDevice() = context.resources.getBoolean(R.bool.onboarding_show_insert_sim_screen)
    fun supportsRoadsideAssistanceDigitalExperience() = context.resources.getBoolean(R.bool.roadside_assistance_digital_flow_enabled)
    fun supportsRepairPal() = context.resources.getBoolean(R.bool.services_repairpal_enabled)
    fun supportsRepairShops() = context.resources.getBoolean(R.bool.services_repair_shops_enabled)
    fun supportsThirdPartyApps() = context.resources.getBoolean(R.bool.menu_third_party_apps_enabled)
    fun supportAlexa() = context.resources.getBoolean(R.bool.menu_alexa_enabled)
    fun supportADAC() = context.resources.getBoolean(R.bool.services_adac_enabled)
    /**
     * True when any service flag is on; evaluation stops at the first true one.
     */
    fun supportServices() =
        context.supportsRoadsideAssistance() || supportsRepairPal() || context.supportGasStations() || supportADAC() || context.supportTireScan()
    fun supportPaymentMethods() = context.resources.getBoolean(R.bool.account_payment_enabled)

    /**
     * Any feature not named below counts as supported. SMART_FUEL and LOW_FUEL read the same flag
     * with opposite results, so exactly one of them is supported. The MR1 cases give false when
     * mojio is null or its firmware version isn't cached.
     */
    fun isFeatureSupported(feature: Feature, vehicle: Vehicle?, mojio: Mojio?): Boolean {
        return when(feature) {
            Feature.SEATBELTS, Feature.BRAKE_FLUID -> {
                mojioMR1Manager.isMR1Device(mojio)
            }
            Feature.SMART_MAINTENANCE -> {
                // Also needs a known next service, so a null vehicle gives false.
                mojioMR1Manager.isMR1Device(mojio) && vehicle?.nextService != null
            }
            Feature.SMART_FUEL -> {
                context.isSmartFuelRecommendationSupported()
            }
            Feature.LOW_FUEL -> {
                !context.isSmartFuelRecommendationSupported()
            }
            else -> {
                true
            }
        }
    }

    /**
     * Each constant holds an array resource id listing the IMEI prefixes (TACs) for that device
     * type.
     */
    enum class MojioType(val tacs: Int) {
        MDI(R.array.mdi_imeis_in_range),
        METRO(R.array.metro_imeis_in_range),
        TMUS(R.array.tmus_imeis_in_range)
    }

    /**
     * Each constant pairs a DNS URL string id with a support contact string id. TmusMetro holds 0
     * for both, and 0 is not a valid resource id, so resolving it with getString would throw.
     */
    enum class TMobileType(val dnsResId: Int, val helpAndFeedback: Int) {
        TmusOnly(R.string.about_dns_url_tmus, R.string.customer_support_contact_tmus),
        MetroOnly(R.string.about_dns_url_metro, R.string.customer_support_contact_metro),
        TmusMetro(0, 0),
        Undefined(R.string.about_dns_url, R.string.customer_support_contact)
    }

    class MojioBrandManager(private val context: Context) {
        /**
         * Set only by detectTMobileBrandByImeis and stays Undefined until a detection runs.
         */
        var lastKnownTMobileType = TMobileType.Undefined
            private set

        /**
         * A null IMEI matches no type.
         */
        fun isMdiDevice(imei: String?): Boolean = imei?.let { isImeiTypeOf(it, MojioType.MDI) } ?: false

        private fun isMetroDevice(imei: String?): Boolean = imei?.let { isImeiTypeOf(it, MojioType.METRO) } ?: false

        private fun isTmusDevice(imei: String?): Boolean = imei?.let { isImeiTypeOf(it, MojioType.TMUS) } ?: false

        // True when the IMEI starts with one of the TAC prefixes configured for the given type
        private fun isImeiTypeOf(imei: String, type: MojioType): Boolean
            = context.resources?.getStringArray(type.tacs)?.map { tac -> imei.startsWith(tac) }?.any { value -> value == true } ?: false

        /**
         * Metro is checked before T-Mobile US, so an IMEI in both prefix lists gets the Metro
         * contact.
         */
        fun onboardingContactSupport(imei: String?): Int = when {
            isMetroDevice(imei) -> R.string.onboarding_customer_support_contact_metro
            isTmusDevice(imei) -> R.string.onboarding_customer_support_contact_tmus
            else -> R.string.onboarding_customer_support_contact
        }

        /**
         * Folds all IMEIs into one brand mix: both brands give TmusMetro, one brand gives its Only
         * value, and an empty list or no matches gives Undefined. For example, [metro, unknown,
         * tmus] goes Undefined → MetroOnly → MetroOnly → TmusMetro. Once TmusMetro is reached, it
         * stays.
         */
        fun detectTMobileBrandByImeis(imeis: List<String>): TMobileType {
            var type = TMobileType.Undefined
            imeis.forEach { imei ->
                if (isImeiTypeOf(imei, MojioType.METRO)) {
                    type = if (type == TMobileType.TmusOnly || type == TMobileType.TmusMetro) TMobileType.TmusMetro else TMobileType.MetroOnly
                } else if (isImeiTypeOf(imei, MojioType.TMUS)) {
                    type = if (type == TMobileType.MetroOnly || type == TMobileType.TmusMetro) TMobileType.TmusMetro else TMobileType.TmusOnly
                }
            }
            // Stores the result, overwriting the earlier value even with Undefined.
            return type.also { lastKnownTMobileType = it }
        }

        fun detectTMobileBrandByMojios(mojios: List<Mojio>): TMobileType = detectTMobileBrandByImeis(mojios.map { it.imei })
    }

    class MojioMR1Manager {
        /**
         * Maps mojio id to its main firmware version text; ConcurrentHashMap allows lookups and
         * updates from different threads.
         */
        private val mojiosVersionsMap by lazy { ConcurrentHashMap<String, String>() }
        private val mr1DeviceFirmwareStartVersion = 3.05

        /**
         * Takes the cached version text after the first hyphen (the whole text if there is none)
         * and compares it as a number with 3.05. For example, "X-3.10" → "3.10" → 3.1 → true, and
         * "2.9" → false. Unparseable text, a missing id or a missing cache entry gives false.
         */
        fun isMR1Device(mojio: Mojio?) : Boolean {
            return mojio?.let { mojioSelected ->
                mojioSelected.id?.let { mojioId ->
                    mojiosVersionsMap[mojioId]?.let {  version ->
                        val substring = version.substring(version.indexOf("-") + 1)
                        // This return leaves isMR1Device directly; every path that doesn't reach
                        // it yields null and falls to false.
                        substring.toDoubleOrNull()?.let { versionDouble -> return versionDouble >= mr1DeviceFirmwareStartVersion }
                    }
                }
            } ?: false
        }

        /**
         * A null list is ignored.
         */
        fun addOrUpdateMojiosVersions(mojios: List<Mojio>?) {
            mojios?.forEach { mojio ->
                addOrUpdateMojioVersion(mojio)
            }
        }

        fun addOrUpdateMojioVersion(mojio: Mojio?) {
            // Id and version must both be non-null because ConcurrentHashMap rejects null keys and
            // values. Mojios lacking either are skipped, and any older entry for them is kept.
            if (mojio != null && mojio.id != null && mojio.mainFirmwareVersion != null) {
                mojiosVersionsMap[mojio.id] = mojio.mainFirmwareVersion
            }
        }

        /**
         * After clearing, isMR1Device returns false for every mojio until versions are added
         * again.
         */
        fun clearMojiosVersions() {
            mojiosVersionsMap.clear()
        }
    }
}

fun Context.supportsRoadsideAssistance(): Boolean {
    return resources.getBoolean(R.bool.roadside_assistance_enabled)
}

fun Context.isGloveboxAuthenticationEnabled(): Boolean {
    return resources.getBoolean(R.bool.glovebox_authentication_enabled)
}

/**
 * Needs a non-empty additional-features string and a non-MDI device; a null mojio or IMEI counts
 * as non-MDI, so the string alone decides.
 */
fun Context.showWiFiAdditionalFeatures(mojio: Mojio? = null, mojioBrandManager: FlavourManager.MojioBrandManager): Boolean {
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
 * True only for a non-null count below the integer resource; with a limit of 5, a count of 3 gives
 * true, 5 gives false and null gives false.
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
 * Export is offered when either the export-results flag or the business expensing flag is set.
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
