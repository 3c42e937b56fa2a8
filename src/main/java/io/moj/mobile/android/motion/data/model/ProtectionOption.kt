/*
 * Base parcelable for protection options that stores the term in months and miles, trimming
 * surrounding whitespace once at construction. Subclasses pass their term values up and override
 * getName, whose default is an empty string. Its parcel form is just the two strings, read back in
 * the same order.
 */
package io.moj.mobile.android.motion.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

/**
 * Base class for all protection options.
 */
open class ProtectionOption(termOfMonths : String?, termOfMiles: String?) : Parcelable {
    var termOfMonths: String?
    var termOfMiles: String?

    init {
        // A null stays null, and a value such as " 36 " is stored as "36".
        this.termOfMonths = termOfMonths?.trim()
        this.termOfMiles = termOfMiles?.trim()
    }

    /**
     * Gets the user-presentable name of the [ProtectionOption].
     */
    open fun getName(context: Context): String = ""

    override fun describeContents(): Int = 0

    /**
     * Writes months then miles, the order createFromParcel reads them.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(termOfMonths)
        parcel.writeString(termOfMiles)
    }

    companion object CREATOR : Parcelable.Creator<ProtectionOption> {
        override fun createFromParcel(parcel: Parcel): ProtectionOption {
            return ProtectionOption(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ProtectionOption?> {
            return arrayOfNulls(size)
        }
    }
}
