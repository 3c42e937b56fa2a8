/*
 * Holds roadside assistance details as four optional strings and passes them through a Parcel,
 * writing and reading them in one fixed order.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class Roadside(
    val administrator: String?,
    val provider: String?,
    val phoneNumber: String?,
    val maxPerServiceCall: String?
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        // Null strings pass through writeString directly. The order administrator, provider,
        // phone, max per service call must match the reads below, or the string fields come back
        // swapped with no error.
        parcel.writeString(administrator)
        parcel.writeString(provider)
        parcel.writeString(phoneNumber)
        parcel.writeString(maxPerServiceCall)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Roadside> {
            override fun createFromParcel(parcel: Parcel): Roadside {

                val administrator = parcel.readString()
                val provider = parcel.readString()
                val number = parcel.readString()
                val maxPerServiceCall = parcel.readString()

                // The arguments follow the read order, which matches the constructor's parameter
                // order.
                return Roadside(administrator, provider, number, maxPerServiceCall)
            }

            override fun newArray(size: Int): Array<Roadside?> {
                return arrayOfNulls(size)
            }
        }
    }

}
