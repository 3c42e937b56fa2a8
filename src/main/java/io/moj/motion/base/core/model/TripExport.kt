/*
 * Trip export request body serialized by Gson under the capitalized names in each annotation, with
 * vehicles as a string array and a metric flag.
 */
package io.moj.motion.base.core.model

import com.google.gson.annotations.SerializedName

@SuppressWarnings("WeakerAccess")
data class TripExport(
    @SerializedName("StartDate") val startDate: String,
    @SerializedName("EndDate") val endDate: String,
    @SerializedName("TimeOffset") val timeOffset: String,
    @SerializedName("Format") val format:String,
    @SerializedName("Vehicles") val vehicles: Array<String>,
    @SerializedName("Metric") val metric: Boolean
)
