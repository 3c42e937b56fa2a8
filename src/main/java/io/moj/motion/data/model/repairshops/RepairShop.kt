/*
 * Models a repair shop from JSON whose keys may arrive in several spellings, exposes its id
 * through MojioObject and its coordinates as a map LatLng, and parcels itself. Nullable numbers
 * are written as a 0/1 presence int followed by the value only when present, and the creator reads
 * the same sequence back into the constructor in declaration order, so the field order in
 * writeToParcel and createFromParcel must stay identical. Strings go straight through writeString
 * and readString, which carry null themselves.
 */
package io.moj.motion.data.model.repairshops

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng
import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

data class RepairShop(
    @SerializedName(
        value = "id",
        alternate = ["Id"]
    )
    internal val Id: String? = null,
    @SerializedName(
        value = "name",
        alternate = ["Name"]
    )
    val name: String? = null,
    @SerializedName(
        value = "latitude",
        alternate = ["Latitude",
            "lat",
            "Lat"
        ]
    )
    val lat: Double? = null,
    @SerializedName(
        value = "longitude",
        alternate = ["Longitude",
            "lng",
            "Lng"
        ]
    )
    val lng: Double? = null,
    @SerializedName(
        value = "distanceKilometers",
        alternate = ["DistanceKilometers"]
    )
    val distance: Double? = null,
    @SerializedName(
        value = "address",
        alternate = ["Address"]
    )
    val address: String? = null,
    @SerializedName(
        value = "averageRating",
        alternate = ["AverageRating"]
    )
    val averageRating: Double? = null,
    @SerializedName(
        value = "ratingCount",
        alternate = ["RatingCount"]
    )
    val ratingCount: Int? = null
) : MojioObject, Parcelable {

    /**
     * Throws if the shop was built without an id.
     */
    override fun getId(): String = Id!!

    /**
     * Returns a point only when both coordinates are present; for example lat 49.2 with lng null
     * leaves a one-element list and yields null.
     */
    fun toLatLng(): LatLng? {
        val latLngList = listOf(lat, lng).filterNotNull()
        return if (latLngList.size == 2) {
            // With exactly two non-null elements, first is lat and last is lng, matching the
            // listOf order.
            LatLng(latLngList.first(), latLngList.last())
        } else null
    }

    override fun describeContents() = 0

    /**
     * Each nullable Double or Int below gets its own presence flag so a null is not confused with
     * zero.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Id)
        parcel.writeString(name)
        if (lat == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lat)
        }
        if (lng == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(lng)
        }
        if (distance == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(distance)
        }
        parcel.writeString(address)
        if (averageRating == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(averageRating)
        }
        if (ratingCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(ratingCount)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RepairShop> {

            // Arguments are positional, so each read lines up with the constructor parameter at
            // the same place: id, name, lat, lng, distance, address, averageRating, ratingCount.
            override fun createFromParcel(parcel: Parcel) = RepairShop(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )

            override fun newArray(size: Int) = arrayOfNulls<RepairShop?>(size)
        }
    }
}
