package io.moj.mobile.android.motion.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * The terms of the protection agreement sold with the car; nothing reads its content, so it
 * carries none.
 */
class PlanTerms : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) = Unit

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlanTerms> {
            override fun createFromParcel(parcel: Parcel) = PlanTerms()

            override fun newArray(size: Int): Array<PlanTerms?> = arrayOfNulls(size)
        }
    }
}
