/*
 * Records one completed item with its completion date, odometer unit and value, and state, and
 * passes it between Android components in a Parcel by writing and reading the five fields in one
 * fixed order.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable

data class CompletedItem(
    val dateCompleted: String,
    val itemId: String,
    val odometerUnit: String,
    val odometerValue: Int,
    val state: String
) : Parcelable {
    /**
     * Must read fields in exactly the order writeToParcel writes them. A null string in the parcel
     * throws a NullPointerException at the !! calls.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dateCompleted)
        parcel.writeString(itemId)
        parcel.writeString(odometerUnit)
        parcel.writeInt(odometerValue)
        parcel.writeString(state)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CompletedItem> {
        override fun createFromParcel(parcel: Parcel): CompletedItem {
            return CompletedItem(parcel)
        }

        override fun newArray(size: Int): Array<CompletedItem?> {
            return arrayOfNulls(size)
        }
    }
}
