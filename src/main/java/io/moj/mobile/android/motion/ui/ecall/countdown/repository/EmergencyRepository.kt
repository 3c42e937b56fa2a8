/*
 * Contract for the eCall data layer; implementations may throw, because the default interactor
 * turns exceptions into BaseResult errors.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.repository

import io.moj.java.sdk.model.values.Location
import io.moj.motion.data.model.emergency.Incident

interface EmergencyRepository {

    /**
     * Cancel eCall
     */
    suspend fun cancelECall(incidentId: String)

    /**
     * Trigger eCall
     */
    suspend fun triggerECall(location: Location): Incident
}
