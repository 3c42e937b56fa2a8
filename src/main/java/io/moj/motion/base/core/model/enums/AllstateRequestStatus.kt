/*
 * Maps request status strings from the server to enum values, and each value carries the string
 * resource for the title shown with that status. Several statuses share one title resource, so the
 * title alone does not identify the status.
 */
package io.moj.motion.base.core.model.enums

import io.moj.motion.base.R
import kotlin.text.equals

enum class AllstateRequestStatus(
    private val serverString: String,
    val titleResId: Int
) {
    UNKNOWN(
        "Unknown",
        R.string.allstate_confirm_service_covered_sent_request_title
    ),
    NEW_JOB(
        "NewJob",
        R.string.home_allstate_request_title
    ),
    BOOKED(
        "Booked",
        R.string.home_allstate_request_title
    ),
    ENROUTE(
        "EnRoute",
        R.string.home_allstate_request_title
    ),
    APPROACHING(
        "Approaching",
        R.string.home_allstate_request_provider_approaching_title
    ),
    ONSITE(
        "Onsite",
        R.string.home_allstate_request_provider_arrived_title
    ),
    LOADED(
        "Loaded",
        R.string.home_allstate_request_provider_towing_title
    ),
    /**
     * The server string for this status is "Destination", not the constant's name.
     */
    AT_DROP_OFF(
        "Destination",
        R.string.home_allstate_request_provider_towing_title
    ),
    CANCELLED(
        "Cancelled",
        R.string.home_allstate_request_provider_arrived_title
    ),
    COMPLETED(
        "Completed",
        R.string.home_allstate_request_provider_arrived_title
    );

    fun equals(status: String): Boolean {
        return this.serverString.equals(status, ignoreCase = true)
    }

    companion object {
        /**
         * Scans values in declaration order with the case-insensitive equals(String). "enroute"
         * gives ENROUTE, while "Unknown" or any unmatched string gives UNKNOWN.
         */
        fun getTypeByServerString(serverString: String): AllstateRequestStatus {
            return values().firstOrNull {
                it.equals(serverString)
            } ?: UNKNOWN
        }
    }
}
