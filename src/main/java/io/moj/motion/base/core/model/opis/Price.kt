/*
 * Parcels a fuel price by hand: writeToParcel writes amount then currency, and CREATOR reads them
 * back in that order. The two must stay in step.
 */
package io.moj.motion.base.core.model.opis

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Price of one fuel product, in the station's currency.
 */
data class Price(
        @SerializedName("amount")
        val amount: Double? = null,
        @SerializedName("currency")
        val currency: String? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue can carry a null amount, which writeDouble could not.
        parcel.writeValue(amount)
        parcel.writeString(currency)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Price> = object : Parcelable.Creator<Price> {
            override fun createFromParcel(parcel: Parcel) =
                    Price(parcel.readValue(Double::class.java.classLoader) as Double?, parcel.readString())

            override fun newArray(size: Int): Array<Price?> = arrayOfNulls(size)
        }
    }
}
