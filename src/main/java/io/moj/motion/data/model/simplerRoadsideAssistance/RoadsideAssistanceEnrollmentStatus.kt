/*
 * Carries the enrolled flag for roadside assistance, read by Gson from either enrolled or
 * Enrolled.
 */
package io.moj.motion.data.model.simplerRoadsideAssistance

import com.google.gson.annotations.SerializedName

data class RoadsideAssistanceEnrollmentStatus (
    @SerializedName(value = "enrolled", alternate = arrayOf("Enrolled"))
    val enrolled: Boolean
)
