/*
 * Declares the suspending roadside assistance operations; each returns a BaseResult wrapping the
 * enrollment status that results.
 */
package io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance

import io.moj.mobile.module.utility.android.arch.state.BaseResult

interface SimpleRoadsideAssistanceInteractor {

  suspend fun getEnrollStatus(): BaseResult<SimpleRoadsideAssistanceEnrollStatusEntity>

  suspend fun enroll(): BaseResult<SimpleRoadsideAssistanceEnrollStatusEntity>

  /**
   * Unlike the other two calls, this one targets a single device by its id.
   */
  suspend fun unEnrollDevice(deviceId: String): BaseResult<SimpleRoadsideAssistanceEnrollStatusEntity>
}
