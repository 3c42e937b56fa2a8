/*
 * Carries extra shop details from JSON (amenities, pictures, background, opening hours, phone) and
 * parcels them in a fixed order. The opening schedule is written inline after a presence flag and
 * read back by calling Schedule's creator directly.
 */
package io.moj.motion.data.model.repairshops

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import io.moj.java.sdk.model.MojioObject

/**
 * A plain class, so it has no generated equals or copy, unlike RepairShop.
 */
class RepairShopDetails(
    @SerializedName(
        value = "Id",
        alternate = ["id"]
    )
    internal val Id: String? = null,
    @SerializedName(
        value = "amenities",
        alternate = ["Amenities"]
    )
    val amenities: Array<String>? = null,
    @SerializedName(
        value = "pictureUrls",
        alternate = ["PictureUrls"]
    )
    val pictureUrls: Array<String>? = null,
    @SerializedName(
        value = "backgroundUrl",
        alternate = ["BackgroundUrl"]
    )
    val backgroundUrl: String? = null,
    @SerializedName(
        value = "openingHours",
        alternate = ["OpeningHours"]
    )
    val openingHours: Schedule? = null,
    @SerializedName(
        value = "phone",
        alternate = ["Phone"]
    )
    val phone: String? = null
) : MojioObject, Parcelable {

    /**
     * Throws if no id was set.
     */
    override fun getId(): String = Id!!

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(Id)
        // A null array round-trips as null, since createStringArray returns null for what
        // writeStringArray wrote for null.
        parcel.writeStringArray(amenities)
        parcel.writeStringArray(pictureUrls)
        parcel.writeString(backgroundUrl)
        if (openingHours == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Written inline rather than with writeParcelable, so no class name is stored and the
            // reader must call Schedule.CREATOR right after reading the flag.
            openingHours.writeToParcel(parcel, flags)
        }
        parcel.writeString(phone)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RepairShopDetails> {

            override fun createFromParcel(parcel: Parcel) = RepairShopDetails(
                parcel.readString(),
                parcel.createStringArray(),
                parcel.createStringArray(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else Schedule.CREATOR.createFromParcel(parcel),
                parcel.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<RepairShopDetails?>(size)
        }
    }
}
