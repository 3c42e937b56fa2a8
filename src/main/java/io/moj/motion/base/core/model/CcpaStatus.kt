/*
 * Holds two privacy opt-out flags. Gson reads them from either the camel-case key or the
 * capitalized alternate key. As a Parcelable, each flag is written as an int, 1 for true and 0 for
 * false.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class CcpaStatus(
    @SerializedName(value = "doNotShare", alternate = ["DoNotShare"]) val doNotShare: Boolean,
    @SerializedName(value = "crashAnalyticsOptOut", alternate = ["CrashAnalyticsOptOut"]) val crashAnalyticsOptOut: Boolean
) : Parcelable {
    /**
     * Reads the two ints in the same order writeToParcel writes them, and any nonzero value counts
     * as true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (doNotShare) 1 else 0)
        parcel.writeInt(if (crashAnalyticsOptOut) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CcpaStatus> {
        override fun createFromParcel(parcel: Parcel): CcpaStatus {
            return CcpaStatus(parcel)
        }

        override fun newArray(size: Int): Array<CcpaStatus?> {
            return arrayOfNulls(size)
        }
    }
}
