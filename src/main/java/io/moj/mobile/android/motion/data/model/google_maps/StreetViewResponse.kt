/*
 * Gson maps a Street View response into these nullable fields, so absent JSON keys stay null;
 * location holds a nested lat/lng pair.
 */
package io.moj.mobile.android.motion.data.model.google_maps

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StreetViewResponse {

    @SerializedName("copyright")
    var copyright: String? = null

    @SerializedName("date")
    var date: String? = null

    @SerializedName("location")
    var location: GoogleLatLng? = null

    @SerializedName("pano_id")
    var pano_id: String? = null

    @SerializedName("status")
    var status: String? = null

    /**
     * Only this pair implements Serializable; the outer class does not.
     */
    data class GoogleLatLng(
        @SerializedName("lat")
        var lat: Float? = null,

        @SerializedName("lng")
        var lng: Float? = null
    ) : Serializable

}
