/*
 * Reads, creates and removes a roadside assistance enrollment through ServiceLinkApi, reducing
 * each response to a single enrolled flag. Each method suspends on the Retrofit call's await,
 * converts the returned RoadsideAssistanceEnrollmentStatus with the private mapToEntity extension,
 * and rethrows any failure after passing it through mapNetworkError. Callers therefore see the
 * mapped error rather than the raw exception.
 */
package io.moj.mobile.android.motion.data.repository.simpleRoadsideAssistance

import io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance.SimpleRoadsideAssistanceEnrollStatusEntity
import io.moj.mobile.module.utility.android.extension.mapNetworkError
import io.moj.motion.data.api.ServiceLinkApi
import io.moj.motion.data.model.simplerRoadsideAssistance.RoadsideAssistanceEnrollmentStatus
import retrofit2.await

/**
 *
 *  Default implementation for [SimpleRoadsideAssistanceRepository] interface.
 */
class DefaultSimpleRoadsideAssistanceRepository(
    private val serviceLinkApi: ServiceLinkApi,
) : SimpleRoadsideAssistanceRepository {

    override suspend fun getEnrollStatus():
        SimpleRoadsideAssistanceEnrollStatusEntity {

        try {
            return serviceLinkApi.getRoadsideEnrollment().await().mapToEntity()
        } catch (exception: Exception) {
            // Any Exception raised by the request or by await is replaced with the result of
            // mapNetworkError before it leaves this method.
            throw exception.mapNetworkError()
        }
    }

    override suspend fun putEnroll(): SimpleRoadsideAssistanceEnrollStatusEntity {
        try {
            return serviceLinkApi.putRoadsideEnrollment().await().mapToEntity()
        } catch (exception: Exception) {
            throw exception.mapNetworkError()
        }
    }

    /**
     * The deviceId is passed unchanged as the only argument of the delete call, and the returned
     * value is the enrollment status from that call's response.
     */
    override suspend fun deleteEnrollForDeviceId(deviceId: String):
        SimpleRoadsideAssistanceEnrollStatusEntity {

        try {
            return serviceLinkApi.deleteRoadsideEnrollmentForDeviceId(
                deviceId,
            ).await().mapToEntity()
        } catch (exception: Exception) {
            throw exception.mapNetworkError()
        }
    }

    /**
     * Copies only the enrolled field of the response into the entity.
     */
    private fun RoadsideAssistanceEnrollmentStatus.mapToEntity():
        SimpleRoadsideAssistanceEnrollStatusEntity {

        return SimpleRoadsideAssistanceEnrollStatusEntity(this.enrolled)
    }
}
