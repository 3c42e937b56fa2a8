/*
 * Holds three nullable strings and makes them Parcelable. writeToParcel writes them in a fixed
 * order, and Creator reads them back in that same order into the constructor.
 */
package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

data class VehicleLocationAssistance(
    val administrator: String?,
    val phoneNumber: String?,
    val schedule: String?
    ) : Parcelable {

    /**
     * This order must match the reads in createFromParcel; changing one side alone swaps the
     * values on arrival.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(administrator)
        out.writeString(phoneNumber)
        out.writeString(schedule)
    }

    /**
     * Returns 0 because only strings are written and no file descriptors are involved.
     */
    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<VehicleLocationAssistance> {
        override fun createFromParcel(parcel: Parcel): VehicleLocationAssistance {
            return VehicleLocationAssistance(parcel.readString(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<VehicleLocationAssistance?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VehicleLocationAssistance> = Creator()
    }
}
