/*
 * Declares suspend operations on a user's CCPA state, all keyed by user id: reading the status,
 * updating it with a SellBody, and sending access or delete requests with an AccessBody.
 */
package io.moj.mobile.android.motion.data.interactor.user

import io.moj.motion.base.core.model.AccessBody
import io.moj.motion.base.core.model.CcpaStatus
import io.moj.motion.base.core.model.SellBody

interface CcpaInteractor{
    suspend fun getCcpaStatus(userId: String): CcpaStatus
    suspend fun updateStatus(userId: String, body: SellBody)
    suspend fun requestAccess(userId: String, body: AccessBody)
    suspend fun requestDelete(userId: String, body: AccessBody)
}
