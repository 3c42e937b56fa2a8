/*
 * Describes a geographic area as a center latitude and longitude with an optional radius and
 * polygon string, mapped by Gson and passed between components as a Parcelable.
 */
package io.moj.motion.base.core.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

// ====== Region ======
data class Region(
    @SerializedName("Latitude")
    var lat: Double = 0.0,

    @SerializedName("Longitude")
    var lng: Double = 0.0,

    @SerializedName("Radius")
    var radius: Float? = 0f,

    @SerializedName("Polygon")
    var polygon: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(lat)
        parcel.writeDouble(lng)
        // A nullable Float needs a presence flag, so 0 marks null and 1 comes before the float
        // itself.
        if (radius == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(radius!!)
        }
        parcel.writeString(polygon)
    }

    companion object CREATOR : Parcelable.Creator<Region> {
        /**
         * Reads the arguments in write order: two doubles, then the flag with its optional float,
         * then the string. For example, a radius of 150f is written as 1 followed by 150f and read
         * back as 150f, while a null radius is written as 0 and read back as null.
         */
        override fun createFromParcel(parcel: Parcel) =
            Region(
                parcel.readDouble(),
                parcel.readDouble(),

                if (parcel.readInt() == 0) {
                    null
                } else
                    parcel.readFloat(),

                parcel.readString()
            )


        override fun newArray(size: Int): Array<Region?> {
            return arrayOfNulls(size)
        }
    }

}
