/*
 * Maps account status strings from the server to enum values by comparing them without regard to
 * case, and falls back to UNKNOWN when nothing matches.
 */
package io.moj.motion.base.core.model.enums

import kotlin.text.equals

enum class AllstateAccountStatus(private val serverString: String) {
    UNKNOWN("Unknown"),
    ACTIVE("Active"),
    CANCELLED("Cancelled"),
    SUSPENDED("Suspended");

    fun equals(status: String): Boolean {
        return this.serverString.equals(status, ignoreCase = true)
    }

    companion object {
        /**
         * Example: "active" gives ACTIVE, and "Closed" gives UNKNOWN.
         */
        fun getStatus(statusString: String): AllstateAccountStatus {
            return values().firstOrNull {
                it.equals(statusString)
            } ?: UNKNOWN
        }

    }
}
