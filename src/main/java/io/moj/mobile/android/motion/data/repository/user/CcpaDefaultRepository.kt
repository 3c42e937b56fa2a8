/*
 * Wraps the IdentityApi privacy calls for one user as suspend functions that read the CCPA status,
 * set the sell status, and file access or delete privacy requests. Each call is awaited with the
 * project's await extension, given an EmptyCallback built from the app and two label strings that
 * differ per operation.
 */
package io.moj.mobile.android.motion.data.repository.user

import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.util.extension.await
import io.moj.motion.base.core.model.AccessBody
import io.moj.motion.base.core.model.CcpaStatus
import io.moj.motion.base.core.model.SellBody
import io.moj.motion.data.api.IdentityApi

class CcpaDefaultRepository(private val app: App, private val identityApi : IdentityApi) : CcpaRepository {

    override suspend fun getCcpaStatus(userId: String): CcpaStatus {
        // The status produced by await is returned to the caller as is.
        return identityApi.getCcpaStatus(userId).await(callback = EmptyCallback(app, "CcpaDNSStatus", "GetCcpaStatus"))
    }

    override suspend fun updateStatus(userId: String, body: SellBody) {
        identityApi.setSellStatus(
            userId = userId,
            body = body
        ).await(callback = EmptyCallback(app, "CcpaDNSStatus", "UpdateCcpaStatus"))
    }

    override suspend fun requestAccess(userId: String, body: AccessBody) {
        identityApi.privacyRequest(
            userId = userId,
            body = body
        ).await(callback = EmptyCallback(app, "CcpaRequestAccessStatus", "AccessCcpaRequest"))
    }

    /**
     * This uses the same privacyRequest endpoint as requestAccess, and only the callback labels
     * differ. The kind of request therefore rests on the AccessBody the caller passes.
     */
    override suspend fun requestDelete(userId: String, body: AccessBody) {
        identityApi.privacyRequest(
            userId = userId,
            body = body
        ).await(callback = EmptyCallback(app, "CcpaRequestDeleteStatus", "DeleteCcpaRequest"))
    }
}
