/*
 * Stores a time of day as hour and minutes read from JSON under lower or capitalized keys, formats
 * it for display, and writes it to a Parcel as two ints that the creator reads back in the same
 * order.
 */
package io.moj.motion.data.model.repairshops

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.text.DateFormat

import org.joda.time.DateTime

data class HourMinute(
    @SerializedName(
        value = "hour",
        alternate = ["Hour"]
    )
    val hour: Int = 0,
    @SerializedName(
        value = "minutes",
        alternate = ["Minutes"]
    )
    val minutes: Int
) : Parcelable {

    /**
     * Applies the time to the current date-time in the default zone, zeroing seconds and
     * milliseconds; Joda rejects an hour outside 0–23 or minutes outside 0–59.
     */
    fun format(dateFormat: DateFormat) = dateFormat.format(
        DateTime()
            .withTime(hour, minutes, 0, 0)
            .toDate()
    )!!

    override fun describeContents() = 0

    /**
     * Write order must match the positional arguments in createFromParcel: hour first, then
     * minutes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(hour)
        parcel.writeInt(minutes)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HourMinute> {

            override fun createFromParcel(parcel: Parcel) = HourMinute(parcel.readInt(), parcel.readInt())

            override fun newArray(size: Int) = arrayOfNulls<HourMinute?>(size)
        }
    }
}
