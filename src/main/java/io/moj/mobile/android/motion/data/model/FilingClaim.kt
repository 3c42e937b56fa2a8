/*
 * Claim filing contact details (administrator, phone number and schedule) that can be passed in a
 * Parcel as three strings.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class FilingClaim (
        val administrator: String?,
        val phoneNumber: String?,
        val schedule: String?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Written in constructor order so that createFromParcel can pass the three reads straight to
     * the constructor; reordering either side swaps the fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(administrator)
        parcel.writeString(phoneNumber)
        parcel.writeString(schedule)
    }

    class Creator : Parcelable.Creator<FilingClaim> {
        override fun createFromParcel(parcel: Parcel): FilingClaim {
            return FilingClaim(
                    parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<FilingClaim?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FilingClaim> = Creator()
    }
}
