/*
 * Adapts TireRepository to BaseResult for tire scans: uploading a tire photo to get a scan status,
 * fetching scan history, and deleting a scan. Each method makes one repository call inside
 * try/catch. It returns Success with the response, or Error with the caught exception unmapped.
 * The methods share no state and need no call order.
 */
package io.moj.mobile.android.motion.data.interactor.vehicles

import io.moj.java.sdk.model.response.DataResponse
import io.moj.mobile.android.motion.data.repository.vehicles.TireRepository
import io.moj.mobile.module.utility.android.arch.state.BaseResult
import io.moj.motion.base.core.model.vehicles.TireScanStatus
import io.moj.motion.data.model.vehicles.TireScan
import io.moj.motion.ui.features.vehicles.tires.TireLocation
import okhttp3.MultipartBody

class TireScanDefaultInteractor(
    private val tireRepository: TireRepository,
) : TireScanInteractor {

    /**
     * The photo arrives as a multipart part and is sent with the vehicle id and TireLocation. The
     * repository's TireScanStatus is returned as is.
     */
    override suspend fun processTirePhoto(
        vehicleId: String,
        tireLocation: TireLocation,
        data: MultipartBody.Part
    ): BaseResult<TireScanStatus> {
        return try {
            val response = tireRepository.getTireInfo(vehicleId, tireLocation, data)
            BaseResult.Success(response)
        } catch (exception: Exception) {
            BaseResult.Error(exception)
        }
    }

    /**
     * Here tireLocation is a nullable String rather than a TireLocation, and it is passed through
     * as given, including null.
     */
    override suspend fun getTireScanHistory(
        vehicleId: String,
        documentType: String,
        tireLocation: String?
    ): BaseResult<DataResponse<TireScan>> {
        return try {
            val response =
                tireRepository.getTireScanHistory(vehicleId, documentType, tireLocation)
            BaseResult.Success(response)
        } catch (exception: Exception) {
            BaseResult.Error(exception)
        }
    }

    /**
     * Deletion yields no data, so success is reported as Success(Unit) once the repository call
     * returns without throwing.
     */
    override suspend fun deleteTireScan(tireScanId: String): BaseResult<Unit> {
        return try {
            tireRepository.deleteTireScan(tireScanId)
            BaseResult.Success(Unit)
        } catch (exception: Exception) {
            BaseResult.Error(exception)
        }
    }
}
