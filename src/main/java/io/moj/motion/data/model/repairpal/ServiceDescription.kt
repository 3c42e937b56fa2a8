/*
 * Gson maps a listing's name, address, phone, links, rating and its lists of services and
 * amenities from JSON. Any key missing from the input leaves its field null.
 */
package io.moj.motion.data.model.repairpal

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * rating is a nullable Double, so a missing rating arrives as null, not 0. location is a nested
 * object mapped from the location key.
 */
data class ServiceDescription(

    @SerializedName("name")
    var name: String? = null,
    @SerializedName("displayAddress")
    var displayAddress: String? = null,
    @SerializedName("phoneNumber")
    var phoneNumber: String? = null,
    @SerializedName("location")
    var location: ServiceLocation? = null,
    @SerializedName("profileUrl")
    var profileUrl: String? = null,
    @SerializedName("appointmentUrl")
    var appointmentUrl: String? = null,
    @SerializedName("rating")
    var rating: Double? = null,
    @SerializedName("services")
    var services: List<String>? = null,
    @SerializedName("amenities")
    var amenities: List<String>? = null

) : Serializable
