/*
 * Holds a service schedule and parcels it by hand. Each nullable value after the distance unit is
 * preceded by a 0/1 presence flag. Nested intervals and items are written through their own
 * writeToParcel and read back through their CREATORs. No type marker is written, so these classes
 * must agree on field order.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable

data class ServiceSchedule(
    val distanceUnit: String?,
    val mileageLimit: Int?,
    var serviceIntervals: List<ServiceInterval>? = arrayListOf(),
    val serviceItems: List<ServiceItem>? = arrayListOf()
) : Parcelable {

    // Lists are read as a size followed by the items, matching writeToParcel
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { ServiceInterval.CREATOR.createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { ServiceItem.CREATOR.createFromParcel(parcel) }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(distanceUnit)
        // For example, a null limit writes just 0, while 15000 writes 1 and then 15000. The
        // constructor reads the flag before deciding whether to read a value.
        if (mileageLimit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mileageLimit)
        }

        if (serviceIntervals == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // serviceIntervals is a var, so Kotlin cannot smart-cast it after the null check and
            // needs !!; serviceItems is a val and needs none.
            parcel.writeInt(serviceIntervals!!.size)
            for (element in serviceIntervals!!) {
                element.writeToParcel(parcel, flags)
            }
        }

        if (serviceItems == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(serviceItems.size)
            for (element in serviceItems) {
                element.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceSchedule> {
        override fun createFromParcel(parcel: Parcel): ServiceSchedule {
            return ServiceSchedule(parcel)
        }

        override fun newArray(size: Int): Array<ServiceSchedule?> {
            return arrayOfNulls(size)
        }
    }
}
