/*
 * Gson-mapped tow destination with contact details, location, cost, rating, open status, Google
 * Places id and image URI.
 */
package io.moj.motion.base.core.model

import com.google.gson.annotations.SerializedName

class AllstateTowDestination {
    @SerializedName("Id")
    var id: String? = null

    @SerializedName("Name")
    var name: String? = null

    @SerializedName("Address")
    var address: String? = null

    /**
     * With this no-argument constructor, Gson keeps the 0.0, 0 and false initial values when a key
     * is absent.
     */
    @SerializedName("Cost")
    var cost: Double = 0.0

    @SerializedName("PhoneNumber")
    var phoneNumber: String? = null

    @SerializedName("Location")
    var location: MojioLatLng? = null

    @SerializedName("OpenNow")
    var isOpenNow: Boolean = false

    @SerializedName("Rating")
    var rating: Float = 0f

    @SerializedName("GooglePlaceId")
    var googlePlaceId: String? = null

    @SerializedName("ImageUri")
    var imageUri: String? = null
}
