/*
 * Suspending contract for tire scanning: turning an uploaded tire photo into a scan status,
 * listing a vehicle's past scans of one document type, optionally for a single tire location, and
 * deleting a scan by id.
 */
package io.moj.mobile.android.motion.data.repository.vehicles

import io.moj.java.sdk.model.response.DataResponse
import io.moj.motion.base.core.model.vehicles.TireScanStatus
import io.moj.motion.data.model.vehicles.TireScan
import io.moj.motion.ui.features.vehicles.tires.TireLocation
import okhttp3.MultipartBody

interface TireRepository {
    suspend fun getTireInfo(
        vehicleId: String,
        tireLocation: TireLocation,
        data: MultipartBody.Part
    ): TireScanStatus

    suspend fun getTireScanHistory(
        vehicleId: String,
        documentType: String,
        tireLocation: String?
    ): DataResponse<TireScan>

    suspend fun deleteTireScan(tireScanId: String)
}
