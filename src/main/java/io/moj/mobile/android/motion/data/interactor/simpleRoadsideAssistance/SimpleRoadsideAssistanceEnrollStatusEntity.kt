/*
 * Carries the single enrolled flag that each roadside assistance call returns.
 */
package io.moj.mobile.android.motion.data.interactor.simpleRoadsideAssistance

data class SimpleRoadsideAssistanceEnrollStatusEntity(
  val enrolled: Boolean
)
