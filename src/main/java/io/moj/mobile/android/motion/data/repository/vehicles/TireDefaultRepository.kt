/*
 * Sends tire requests to two remote services: photos go to the image API to be processed into a
 * scan status, while scan history and deletion go through SFApi. Each method suspends on a single
 * request with its own EmptyCallback, whose message tag names the operation. No state is shared
 * between calls, so they need no particular order.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.App
import io.moj.mobile.android.motion.data.callback.EmptyCallback
import io.moj.mobile.android.motion.util.extension.await
import io.moj.mobile.android.motion.util.extension.awaitEmpty
import io.moj.motion.base.core.model.vehicles.TireScanStatus
import io.moj.motion.data.api.ImageApi
import io.moj.motion.data.api.SFApi
import io.moj.motion.data.model.vehicles.TireScan
import io.moj.motion.ui.features.vehicles.tires.TireLocation
import okhttp3.MultipartBody

internal class TireDefaultRepository(
    private val app: App,
    private val imageApi: ImageApi,
    private val sfApi: SFApi
) : TireRepository {

    override suspend fun getTireInfo(
        vehicleId: String,
        tireLocation: TireLocation,
        data: MultipartBody.Part
    ): TireScanStatus {
        return imageApi
                .processTireImage(tireLocation.type, vehicleId, data)
                .await(callback = EmptyCallback(
                    context = app,
                    simpleName = javaClass.simpleName,
                    message = "TireInfoTag"
                ), errorDescriptionClass = String::class.java)
    }

    override suspend fun getTireScanHistory(
        vehicleId: String,
        documentType: String,
        tireLocation: String?
    ): DataResponse<TireScan> {
        return sfApi
            .getTireScanHistory(vehicleId, documentType, tireLocation)
            .await(callback = EmptyCallback(
                context = app,
                simpleName = javaClass.simpleName,
                message = "TireScanHistoryTag"
            ), errorDescriptionClass = String::class.java)
    }

    override suspend fun deleteTireScan(tireScanId: String) {
        // Tire scans are removed through the generic document delete endpoint. awaitEmpty is used
        // because no response body is read.
        sfApi.deleteDocument(tireScanId)
            .awaitEmpty(callback = EmptyCallback(
                context = app,
                simpleName = javaClass.simpleName,
                message = "TireScanDeleteTag"
            ), errorDescriptionClass = String::class.java)
    }
}
