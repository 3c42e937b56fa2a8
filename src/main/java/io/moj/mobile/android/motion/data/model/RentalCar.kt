/*
 * Holds rental car coverage details as four optional strings and passes them through a Parcel,
 * writing and reading them in one fixed order.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class RentalCar(
    val provider: String?,
    val phoneNumber: String?,
    val dailyMax: String?,
    val maxPerClaim: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // writeString accepts null, so absent values round-trip as null without a flag. The order
        // provider, phone, daily max, max per claim must match createFromParcel.
        parcel.writeString(provider)
        parcel.writeString(phoneNumber)
        parcel.writeString(dailyMax)
        parcel.writeString(maxPerClaim)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<RentalCar> {
            override fun createFromParcel(parcel: Parcel): RentalCar {

                val provider = parcel.readString()
                val number = parcel.readString()
                val dailyMax = parcel.readString()
                val maxPerClaim = parcel.readString()

                // The arguments follow the read order, which matches the constructor's parameter
                // order.
                return RentalCar(provider, number, dailyMax, maxPerClaim)
            }

            override fun newArray(size: Int): Array<RentalCar?> {
                return arrayOfNulls(size)
            }
        }
    }

}
