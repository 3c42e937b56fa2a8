/*
 * Holds one named, typed component of an activity, read by Gson from capitalised JSON keys. When a
 * value is absent, the Kotlin defaults leave coordinates and altitude at zero and the strings
 * null.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

import com.google.gson.annotations.SerializedName

data class ActivityComponent(
    @SerializedName("Id") var id: String? = null,
    @SerializedName("Name") var name: String? = null,
    @SerializedName("Type") var type: String? = null,
    @SerializedName("Latitude") var lat: Double = 0.0,
    @SerializedName("Longitude") var lng: Double = 0.0,
    @SerializedName("Altitude") var altitude: Float = 0f
)
