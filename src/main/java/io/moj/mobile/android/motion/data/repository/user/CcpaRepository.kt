/*
 * Declares suspend CCPA operations keyed by user id: read the status, update the sell status, and
 * request access or deletion with an AccessBody.
 */
package io.moj.mobile.android.motion.data.repository.user

import io.moj.motion.base.core.model.AccessBody
import io.moj.motion.base.core.model.CcpaStatus
import io.moj.motion.base.core.model.SellBody

/**
 * Interface for retrieving entity from network API.
 */
interface CcpaRepository {

    suspend fun getCcpaStatus(userId: String): CcpaStatus

    suspend fun updateStatus(userId: String, body: SellBody)

    suspend fun requestAccess(userId: String, body: AccessBody)

    suspend fun requestDelete(userId: String, body: AccessBody)
}
