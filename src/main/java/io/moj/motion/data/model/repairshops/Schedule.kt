/*
 * Wraps a list of working hours from JSON and parcels it as a presence flag, then a count, then
 * each entry in order. The creator mirrors this, delegating each entry to WorkingHours' own parcel
 * methods.
 */
package io.moj.motion.data.model.repairshops

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Schedule(
    @SerializedName(
        value = "hours",
        alternate = ["Hours"]
    )
    val hours: ArrayList<WorkingHours>? = null
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (hours == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count lets the reader know how many entries to read; an empty list writes 1 then
            // 0 and comes back empty, not null.
            parcel.writeInt(hours.size)
            hours.forEach { it.writeToParcel(parcel, flags) }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Schedule> {

            override fun createFromParcel(parcel: Parcel) = Schedule(
                if (parcel.readInt() == 0) null else {
                    // Reads exactly size entries, each consuming its own fields from the parcel.
                    val size = parcel.readInt()
                    val list = ArrayList<WorkingHours>(size)
                    (0 until size).forEach { _ ->
                        list.add(WorkingHours.CREATOR.createFromParcel(parcel))
                    }
                    list
                }
            )

            override fun newArray(size: Int) = arrayOfNulls<Schedule?>(size)
        }
    }
}
