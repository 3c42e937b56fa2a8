/*
 * Declares suspending operations that trigger an eCall from a location and cancel one by incident
 * id, each returning its outcome as a BaseResult.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.interactor

import io.moj.java.sdk.model.values.Location
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.data.model.emergency.Incident

interface EmergencyInteractor {

    suspend fun cancelECall(incidentId: String): BaseResult<Unit>

    suspend fun triggerECall(location: Location): BaseResult<Incident>
}
