/*
 * Implements the CCPA interactor by handing each call unchanged to CcpaRepository. Status reads,
 * sell-status updates, and access or delete requests return whatever the repository returns and
 * propagate any exception it throws.
 */
package io.moj.mobile.android.motion.data.interactor.user

import io.moj.mobile.android.motion.data.repository.user.CcpaRepository
import io.moj.motion.base.core.model.AccessBody
import io.moj.motion.base.core.model.SellBody

class CcpaDefaultInteractor(private val ccpaRepository: CcpaRepository) : CcpaInteractor {
    override suspend fun getCcpaStatus(userId: String) = ccpaRepository.getCcpaStatus(userId)
    override suspend fun updateStatus(userId: String, body: SellBody) = ccpaRepository.updateStatus(userId, body)
    override suspend fun requestAccess(userId: String, body: AccessBody) = ccpaRepository.requestAccess(userId, body)
    override suspend fun requestDelete(userId: String, body: AccessBody) = ccpaRepository.requestDelete(userId, body)
}
