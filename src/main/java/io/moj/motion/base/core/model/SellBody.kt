/*
 * Carries a single do-not-share flag that Gson can read from JSON and that Android can pass
 * through a Parcel as one int.
 */
package io.moj.motion.base.core.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SellBody(
    @SerializedName(value = "doNotShare", alternate = ["DoNotShare"]) val doNotShare: Boolean
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0) {
    }

    /**
     * Writes the flag as 1 or 0; the Parcel constructor reads it back with != 0, so any nonzero
     * int gives true.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (doNotShare) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SellBody> {
        override fun createFromParcel(parcel: Parcel): SellBody {
            return SellBody(parcel)
        }

        override fun newArray(size: Int): Array<SellBody?> {
            return arrayOfNulls(size)
        }
    }
}
