/*
 * Wraps the emergency repository so each eCall operation returns a BaseResult instead of throwing.
 * An Exception from the repository becomes an Error that carries it, and a normal return becomes
 * Success.
 */
package io.moj.mobile.android.motion.ui.ecall.countdown.interactor

import io.moj.java.sdk.model.values.Location
import io.moj.mobile.android.motion.ui.ecall.countdown.repository.EmergencyRepository
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.data.model.emergency.Incident

class EmergencyDefaultInteractor(
    private val repository: EmergencyRepository
) : EmergencyInteractor {

    override suspend fun cancelECall(incidentId: String): BaseResult<Unit> {
        return try {
            repository.cancelECall(incidentId)
            BaseResult.Success(Unit)
        } catch (e: Exception) {
            BaseResult.Error(e)
        }
    }

    override suspend fun triggerECall(location: Location): BaseResult<Incident> {
        return try {
            val incident = repository.triggerECall(location)
            BaseResult.Success(incident)
        } catch (e: Exception) {
            BaseResult.Error(e)
        }
    }
}
