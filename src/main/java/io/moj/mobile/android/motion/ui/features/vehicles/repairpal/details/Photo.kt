/*
 * Wraps one image held as a base64 string so it can serve as a pager card and be parcelled. The
 * string is the only value written and read back.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Parcel
import android.os.Parcelable

data class Photo(val base64Image: String) : PhotoMapCard(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(base64Image)
    }

    companion object CREATOR : Parcelable.Creator<Photo> {
        override fun createFromParcel(parcel: Parcel): Photo {
            // !! throws if the parcel held a null string.
            return Photo(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Photo?> {
            return arrayOfNulls(size)
        }
    }
}
