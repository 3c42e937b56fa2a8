/*
 * Maps roadside request status strings to enum constants by case-insensitive comparison, falling
 * back to UNKNOWN. Each status also carries the string resource used as its card title.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

import io.moj.mobile.android.motion.R

enum class AllstateRequestStatus(private val serverString: String, private val contextualCardTitleResId: Int) {
    UNKNOWN("Unknown", R.string.allstate_confirm_service_covered_sent_request_title),
    NEW_JOB("NewJob", R.string.home_allstate_request_title),
    BOOKED("Booked", R.string.home_allstate_request_title),
    ENROUTE("EnRoute", R.string.home_allstate_request_title),
    APPROACHING("Approaching", R.string.home_allstate_request_provider_approaching_title),
    ONSITE("Onsite", R.string.home_allstate_request_provider_arrived_title),
    LOADED("Loaded", R.string.home_allstate_request_provider_towing_title),
    /**
     * The server string for this constant is "Destination", not its name, so lookups must go
     * through the server string.
     */
    AT_DROP_OFF("Destination", R.string.home_allstate_request_provider_towing_title),
    /**
     * CANCELLED and COMPLETED reuse the arrived title.
     */
    CANCELLED("Cancelled", R.string.home_allstate_request_provider_arrived_title),
    COMPLETED("Completed", R.string.home_allstate_request_provider_arrived_title);

    /**
     * Exposes the private title resource read-only.
     */
    val titleResId: Int
        get() = contextualCardTitleResId

    fun equals(status: String): Boolean {
        return serverString.equals(status, ignoreCase = true)
    }

    companion object {
        /**
         * Checks constants in declaration order and returns the first match.
         */
        fun getTypeByServerString(serverString: String): AllstateRequestStatus {
            for (type in values()) {
                if (type.equals(serverString)) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
