/*
 * Card holding an image as a string, parcelled as that one string; createFromParcel throws if the
 * string read back is null.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Parcel
import android.os.Parcelable

data class Photo(val base64Image: String) : GasStationCard(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(base64Image)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Photo> {

        override fun createFromParcel(parcel: Parcel) = Photo(parcel.readString()!!)

        override fun newArray(size: Int): Array<Photo?> = arrayOfNulls(size)
    }
}
