/*
 * Holds a Gson-mapped latitude/longitude pair; toLatLng throws if either coordinate is still null.
 */
package io.moj.motion.data.model.repairpal

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ServiceLocation(
    @SerializedName("latitude")
    var latitude: Double? = null,
    @SerializedName("longitude")
    var longitude: Double? = null
) : Serializable

/**
 * Both coordinates must be set before calling.
 */
fun ServiceLocation.toLatLng() = LatLng(latitude!!, longitude!!)
