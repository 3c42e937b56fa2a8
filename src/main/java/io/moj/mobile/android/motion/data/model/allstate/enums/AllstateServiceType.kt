/*
 * Describes each roadside service type with its display name, request screen title, server string
 * and request status title resources, and maps server strings back to constants.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

import io.moj.mobile.android.motion.R

enum class AllstateServiceType(
    val displayedNameResId: Int,
    val requestScreenTitleResId: Int,
    val serverString: String,
    val requestTitleResId: Int
) {
    /**
     * UNKNOWN borrows the towing screen title, so an unmatched type still has a request screen
     * title.
     */
    UNKNOWN(R.string.roadside_assistance_unknown, R.string.ra_towing_title, "Unknown", R.string.home_allstate_request_status_unknown),
    TOW(R.string.roadside_assistance_tow, R.string.ra_confirm_towing_fragment_title, "Tow", R.string.home_allstate_request_status_tow),
    LOCKOUT(R.string.roadside_assistance_lockout, R.string.ra_confirm_lockout_fragment_title, "Lockout", R.string.home_allstate_request_status_lockout),
    /**
     * Server strings are camel-cased with no spaces, such as FuelDelivery.
     */
    FUEL_DELIVERY(R.string.roadside_assistance_fuel_delivery, R.string.ra_confirm_fuel_fragment_title, "FuelDelivery", R.string.home_allstate_request_status_fuel_delivery),
    FLAT_TIRE(R.string.roadside_assistance_flat_tire, R.string.ra_confirm_flat_tire_fragment_title, "FlatTire", R.string.home_allstate_request_status_flat_tire),
    JUMP_START(R.string.roadside_assistance_jump_start, R.string.ra_confirm_jumpstart_fragment_title, "JumpStart", R.string.home_allstate_request_status_jumpstart);

    companion object {
        /**
         * Compares case-insensitively, so "flattire" gives FLAT_TIRE, and returns UNKNOWN rather
         * than null when nothing matches.
         */
        fun getTypeByServerString(serverString: String): AllstateServiceType {
            for (type in values()) {
                if (type.serverString.equals(serverString, ignoreCase = true)) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
