/*
 * Declares suspend operations for reading, enrolling and removing roadside assistance enrollment,
 * each returning the resulting enrollment status entity.
 */
package io.moj.mobile.android.motion.data.repository.simpleRoadsideAssistance

import io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance.SimpleRoadsideAssistanceEnrollStatusEntity

/**
 * Interface for retrieving entity from network API.
 */
interface SimpleRoadsideAssistanceRepository {

    suspend fun getEnrollStatus(): SimpleRoadsideAssistanceEnrollStatusEntity

    suspend fun putEnroll(): SimpleRoadsideAssistanceEnrollStatusEntity

    /**
     * The deviceId selects which device's enrollment is removed.
     */
    suspend fun deleteEnrollForDeviceId(deviceId: String): SimpleRoadsideAssistanceEnrollStatusEntity
}
