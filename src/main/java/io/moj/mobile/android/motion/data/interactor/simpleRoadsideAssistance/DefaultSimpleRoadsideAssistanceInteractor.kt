/*
 * Wraps the roadside assistance repository's suspending calls for reading enrollment status,
 * enrolling, and un-enrolling one device, turning each outcome into a BaseResult.
 */
package io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance

import io.moj.mobile.android.motion.data.repository.simpleRoadsideAssistance.SimpleRoadsideAssistanceRepository
import io.moj.mobile.module.utility.android.arch.state.BaseResult

class DefaultSimpleRoadsideAssistanceInteractor(
  private val roadsideAssistanceRepository: SimpleRoadsideAssistanceRepository
) : SimpleRoadsideAssistanceInteractor {

  override suspend fun getEnrollStatus(): BaseResult<SimpleRoadsideAssistanceEnrollStatusEntity> {
    return try {
      BaseResult.Success(roadsideAssistanceRepository.getEnrollStatus())
    } catch (exception: Exception) {
      BaseResult.Error(exception)
    }
  }

  override suspend fun enroll(): BaseResult<SimpleRoadsideAssistanceEnrollStatusEntity> {
    return try {
      // Success carries whatever status entity the repository returns for the enroll call.
      BaseResult.Success(roadsideAssistanceRepository.putEnroll())
    } catch (exception: Exception) {
      BaseResult.Error(exception)
    }
  }

  override suspend fun unEnrollDevice(deviceId: String): BaseResult<SimpleRoadsideAssistanceEnrollStatusEntity> {
    return try {
      // deviceId is passed on unchecked; an empty or unknown id only gives an Error if the
      // repository throws.
      BaseResult.Success(roadsideAssistanceRepository.deleteEnrollForDeviceId(deviceId))
    } catch (exception: Exception) {
      BaseResult.Error(exception)
    }
  }
}
