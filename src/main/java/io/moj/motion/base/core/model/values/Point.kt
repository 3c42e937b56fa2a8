/*
 * Stores a two-dimensional float coordinate that Gson maps under X and Y and that is parcelled as
 * two floats.
 */
package io.moj.motion.base.core.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Point() : Parcelable {
    @SerializedName("X")
    var x = 0f

    @SerializedName("Y")
    var y = 0f

    /**
     * Reads x and then y, matching the write order in writeToParcel.
     */
    constructor(parcel: Parcel) : this() {
        x = parcel.readFloat()
        y = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(x)
        parcel.writeFloat(y)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Lets Android rebuild a Point from a Parcel, as ImageMask does for its center point.
     */
    companion object CREATOR : Parcelable.Creator<Point> {
        override fun createFromParcel(parcel: Parcel): Point {
            return Point(parcel)
        }

        override fun newArray(size: Int): Array<Point?> {
            return arrayOfNulls(size)
        }
    }
}
