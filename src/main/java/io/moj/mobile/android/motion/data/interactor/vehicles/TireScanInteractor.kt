/*
 * Declares suspend operations for a vehicle's tire scans: fetching scan history by document type
 * and optional tire location, sending a photo as a multipart part for processing, and deleting a
 * scan, each wrapped in a BaseResult.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.model.vehicles.TireScanStatus
import io.moj.motion.data.model.vehicles.TireScan
import io.moj.motion.ui.features.vehicles.tires.TireLocation
import okhttp3.MultipartBody

interface TireScanInteractor {
    suspend fun getTireScanHistory(
        vehicleId: String,
        documentType: String,
        tireLocation: String? = null
    ): BaseResult<DataResponse<TireScan>>

    suspend fun processTirePhoto(
        vehicleId: String,
        tireLocation: TireLocation,
        data: MultipartBody.Part
    ): BaseResult<TireScanStatus>

    suspend fun deleteTireScan(tireScanId: String): BaseResult<Unit>
}
