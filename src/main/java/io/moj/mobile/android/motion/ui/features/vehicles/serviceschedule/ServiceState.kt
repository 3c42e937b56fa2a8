/*
 * The four states a scheduled service can be in. Each SmartScheduledServiceState variant fixes one
 * of them.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.serviceschedule

enum class ServiceState {
    COMPLETED,
    UPCOMING,
    PAST_DUE,
    UNKNOWN
}
