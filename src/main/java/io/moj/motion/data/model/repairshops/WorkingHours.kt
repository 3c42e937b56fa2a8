/*
 * Models one day's opening interval, read by Gson from either camel-case or capitalized keys and
 * passed between Android components as a Parcelable whose fields are written as day name, then
 * from time, then to time.
 */
package io.moj.motion.data.model.repairshops

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class WorkingHours(

    @SerializedName(value = "dayOfWeek", alternate = arrayOf("DayOfWeek"))
    val dayOfWeek: Days,


    @SerializedName(value = "from", alternate = arrayOf("From"))
    val from: HourMinute,


    @SerializedName(value = "to", alternate = arrayOf("To"))
    val to: HourMinute
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; a null day string fails at !!, and a name not
     * found in Days makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        Days.valueOf(parcel.readString()!!),
        HourMinute.CREATOR.createFromParcel(parcel),
        HourMinute.CREATOR.createFromParcel(parcel)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(dayOfWeek.name)
        from.writeToParcel(parcel, flags)
        to.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WorkingHours> {
        override fun createFromParcel(parcel: Parcel): WorkingHours {
            return WorkingHours(parcel)
        }

        override fun newArray(size: Int): Array<WorkingHours?> {
            return arrayOfNulls(size)
        }
    }
}
