/*
 * Holds one fuel price entry read by Gson and carries it between Android components through a
 * Parcel. writeToParcel and Creator.createFromParcel must stay in step, handling id, name, price
 * and timestamp in that order. The nullable name and price are each preceded by an int flag, 0 for
 * null and 1 for present.
 */
package io.moj.motion.base.core.model.opis

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class FuelPrice(
        @SerializedName("id")
        val id: String? = null,
        @SerializedName("name")
        val name: SortByProduct? = null,
        @SerializedName("price")
        val price: Price? = null,
        @SerializedName("timestamp")
        val timestamp: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The flag tells the reader whether a name follows, so valueOf is never called when no
        // name was written.
        if (name == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(name.name)
        }
        if (price == null) {
            parcel.writeInt(0)
        } else {
            // Price writes its own fields inline after the flag; Price.CREATOR must read exactly
            // that many, or the timestamp read that follows is shifted.
            parcel.writeInt(1)
            price.writeToParcel(parcel, flags)
        }
        parcel.writeString(timestamp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FuelPrice> = Creator()
    }

    class Creator : Parcelable.Creator<FuelPrice> {

        override fun createFromParcel(parcel: Parcel): FuelPrice {
            return FuelPrice(
                    parcel.readString(),
                    if (parcel.readInt() != 0) {
                        // valueOf throws IllegalArgumentException if the stored name is not a
                        // current SortByProduct constant.
                        SortByProduct.valueOf(parcel.readString() as String)
                    } else {
                        null
                    },
                    if (parcel.readInt() != 0) Price.CREATOR.createFromParcel(parcel) else null,
                    parcel.readString())
        }

        /**
         * This returns an array of size nulls for the framework to fill.
         */
        override fun newArray(size: Int): Array<FuelPrice?> {
            return arrayOfNulls(size)
        }

    }
}
