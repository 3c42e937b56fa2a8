/*
 * Describes a geographic area by a center latitude and longitude, an optional radius and an
 * optional polygon string. Gson loads it from JSON, and it is carried between components as a
 * Parcelable. writeToParcel and CREATOR.createFromParcel use one shared field order.
 */
package io.moj.mobile.android.motion.data.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Region(
    @SerializedName("Latitude")
    var lat: Double,
    @SerializedName("Longitude")
    var lng: Double,
    @SerializedName("Radius")
    var radius: Float?,
    @SerializedName("Polygon")
    var polygon: String?

): Parcelable {

    /**
     * Gives zero coordinates, a zero radius and a null polygon, so a default region has a radius
     * rather than none.
     */
    constructor(): this(0.0, 0.0, 0f,null)

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        // A leading 0/1 marks whether the radius is present
        val radius = radius
        if (radius == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(radius)
        }
        parcel.writeString(polygon)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Region> {
        override fun createFromParcel(parcel: Parcel): Region {
            return Region(
                parcel.readDouble(),
                parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readFloat(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Region?> {
            return arrayOfNulls(size)
        }
    }
}
