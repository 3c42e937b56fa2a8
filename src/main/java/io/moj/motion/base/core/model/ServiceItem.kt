/*
 * Pairs a service item id with its message and parcels both as two strings in a fixed order.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable

data class ServiceItem(val itemId: String, val message: String): Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!) {
    }

    /**
     * The Parcel constructor reads itemId first and then message, so swapping these writes would
     * swap the fields on the way back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itemId)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ServiceItem> {
        override fun createFromParcel(parcel: Parcel): ServiceItem {
            return ServiceItem(parcel)
        }

        override fun newArray(size: Int): Array<ServiceItem?> {
            return arrayOfNulls(size)
        }
    }
}
