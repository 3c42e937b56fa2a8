/*
 * Holds a float x/y coordinate that Gson reads from the X and Y keys. It is parceled as two
 * floats, x first.
 */
package io.moj.mobile.android.motion.data.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Point() : Parcelable {
    @SerializedName("X")
    var x: Float = 0f
    @SerializedName("Y")
    var y: Float = 0f

    /**
     * Reads x before y to match writeToParcel; reversing either side swaps the coordinates without
     * any error.
     */
    constructor(parcel: Parcel) : this() {
        x = parcel.readFloat()
        y = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            return Point(parcel)
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }
}
