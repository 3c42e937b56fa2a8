/*
 * Converts account status strings to enum constants by case-insensitive comparison with each
 * constant's server string, falling back to UNKNOWN when nothing matches.
 */
package io.moj.mobile.android.motion.data.model.allstate.enums

enum class AllstateAccountStatus(private val serverString: String) {
    UNKNOWN("Unknown"),
    ACTIVE("Active"),
    CANCELLED("Cancelled"),
    SUSPENDED("Suspended");

    /**
     * Overloads equals for a String argument; this is separate from Any.equals.
     */
    fun equals(status: String): Boolean {
        return serverString.equals(status, ignoreCase = true)
    }

    companion object {
        fun getStatus(statusString: String): AllstateAccountStatus {
            for (type in values()) {
                if (type.equals(statusString)) {
                    return type
                }
            }
            return UNKNOWN
        }
    }
}
