/*
 * Describes one service interval and moves it through a Parcel as two ints followed by a string
 * list, read back in the same order.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable

data class ServiceInterval(
    val completed: Boolean,
    val distanceKey: Int,
    val serviceItems: List<String>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt(),
        parcel.createStringArrayList()!!) {
    }

    /**
     * Write order must match the Parcel constructor: the boolean as a 1/0 int, then distanceKey,
     * then the list. ServiceSchedule relies on this when it nests intervals.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (completed) 1 else 0)
        parcel.writeInt(distanceKey)
        parcel.writeStringList(serviceItems)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceInterval> {
        override fun createFromParcel(parcel: Parcel): ServiceInterval {
            return ServiceInterval(parcel)
        }

        override fun newArray(size: Int): Array<ServiceInterval?> {
            return arrayOfNulls(size)
        }
    }
}
