/*
 * Carries four optional trip-interruption limits as plain strings, and lets them pass between
 * Android components through a Parcel.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class TripInterruption(
    val minDistance: String?,
    val lodgingRestaurantReimbursement: String?,
    val maxDuration: String?,
    val allowance: String?
) : Parcelable {
    /**
     * Returns 0 because the object holds only strings and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the positional reads in createFromParcel, or the values land
     * in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(minDistance)
        parcel.writeString(lodgingRestaurantReimbursement)
        parcel.writeString(maxDuration)
        parcel.writeString(allowance)
    }

    companion object CREATOR : Parcelable.Creator<TripInterruption> {
        override fun createFromParcel(parcel: Parcel): TripInterruption {
            return TripInterruption(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TripInterruption?> {
            return arrayOfNulls(size)
        }
    }
}
