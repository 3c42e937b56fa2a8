/*
 * Lists the states a tire icon can show, from processing to failures.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.tires

enum class TireIconStatus {
    PROCESSING,
    COMPLETED,
    LOW_HEALTH_MEDIUM,
    LOW_HEALTH_CRITICAL,
    FAILED_SYSTEM,
    FAILED_NO_TIRE,
    UNKNOWN
}
