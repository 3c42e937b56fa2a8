/*
 * Serializable coordinate pair that Gson reads from either capitalized or lowercase keys, and that
 * converts to and from a map LatLng.
 */
package io.moj.motion.base.core.model

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MojioLatLng(
        @SerializedName(value = "Latitude", alternate = ["latitude"])
        var latitude: Double = 0.0,
        @SerializedName(value = "Longitude", alternate = ["longitude"])
        var longitude: Double = 0.0) : Serializable {

    /**
     * A null LatLng gives 0.0, 0.0.
     */
    constructor(latLng: LatLng?) : this(latLng?.latitude ?: 0.0, latLng?.longitude ?: 0.0)

    fun getLatLng() = LatLng(latitude, longitude)
}
