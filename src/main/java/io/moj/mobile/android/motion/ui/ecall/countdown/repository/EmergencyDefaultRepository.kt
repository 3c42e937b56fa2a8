/*
 * Forwards eCall requests straight to SFApi. Triggering sends the location and returns the
 * resulting Incident, and cancelling aborts the incident by id.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.repository

import io.moj.java.sdk.model.values.Location
import io.moj.motion.data.api.SFApi
import io.moj.motion.data.model.emergency.Incident

class EmergencyDefaultRepository(
    private val sfApi: SFApi
) : EmergencyRepository {

    override suspend fun cancelECall(incidentId: String) {
        sfApi.abortIncident(incidentId)
    }

    override suspend fun triggerECall(location: Location): Incident {
        return sfApi.sendIncident(location)
    }
}
