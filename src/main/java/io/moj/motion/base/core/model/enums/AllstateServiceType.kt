/*
 * Maps service type strings from the server to enum values. Each value bundles three string
 * resources: the display name, the title of the request screen and the title of the request
 * status.
 */
package io.moj.motion.base.core.model.enums

import io.moj.motion.base.R
import kotlin.text.equals

/**
 * The three resource parameters are all Int, so swapping two of them still compiles; keep each
 * entry's arguments in this order.
 */
enum class AllstateServiceType(
    val displayedNameResId: Int,
    val requestScreenTitleResId: Int,
    val serverString: String,
    val requestTitleResId: Int
) {
    UNKNOWN(
        R.string.roadside_assistance_unknown,
        R.string.ra_towing_title,
        "Unknown",
        R.string.home_allstate_request_status_unknown
    ),
    TOW(
        R.string.roadside_assistance_tow,
        R.string.ra_confirm_towing_fragment_title,
        "Tow",
        R.string.home_allstate_request_status_tow
    ),
    LOCKOUT(
        R.string.roadside_assistance_lockout,
        R.string.ra_confirm_lockout_fragment_title,
        "Lockout",
        R.string.home_allstate_request_status_lockout
    ),
    FUEL_DELIVERY(
        R.string.roadside_assistance_fuel_delivery,
        R.string.ra_confirm_fuel_fragment_title,
        "FuelDelivery",
        R.string.home_allstate_request_status_fuel_delivery
    ),
    FLAT_TIRE(
        R.string.roadside_assistance_flat_tire,
        R.string.ra_confirm_flat_tire_fragment_title,
        "FlatTire",
        R.string.home_allstate_request_status_flat_tire
    ),
    JUMP_START(
        R.string.roadside_assistance_jump_start,
        R.string.ra_confirm_jumpstart_fragment_title,
        "JumpStart",
        R.string.home_allstate_request_status_jumpstart
    );

    companion object {
        /**
         * Compares server strings without regard to case, but spacing must match: "flattire" gives
         * FLAT_TIRE, and "Flat Tire" gives UNKNOWN.
         */
        fun getTypeByServerString(serverString: String): AllstateServiceType {
            return values().firstOrNull {
                it.serverString.equals(serverString, ignoreCase = true)
            } ?: UNKNOWN
        }
    }
}
