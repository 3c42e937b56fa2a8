/*
 * Describes a place tied to an activity: a centre point with a radius, optional polygon text, and
 * a type and name, all read by Gson from capitalised JSON keys. A separate street-view state is
 * kept in the class body, outside the constructor, and starts out undefined.
 */
package io.moj.mobile.android.motion.data.model.activity_streams

import com.google.gson.annotations.SerializedName

data class ActivityLocation(
    @SerializedName("Id") var id: String? = null,
    @SerializedName("Latitude") var lat: Double = 0.0,
    @SerializedName("Longitude") var lng: Double = 0.0,
    @SerializedName("Radius") var radius: Float = 0f,
    @SerializedName("Polygon") var polygon: String? = null,
    @SerializedName("Type") var type: String? = null,
    @SerializedName("Name") var name: String? = null
) {
    // Not part of equals/hashCode/copy; defaults to NOT_DEFINED for every new instance.
    var streetView: StreetViewAvailability = StreetViewAvailability.NOT_DEFINED
}
