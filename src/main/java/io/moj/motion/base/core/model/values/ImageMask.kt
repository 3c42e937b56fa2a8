/*
 * Holds a mask's center point and size, which Gson reads from JSON under the serialized names and
 * which Android passes between components as a Parcelable.
 */
package io.moj.motion.base.core.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ImageMask() : Parcelable {
    @SerializedName("CenterPoint")
    var centerPoint: Point? = null

    @SerializedName("Width")
    var width = 0f

    @SerializedName("Height")
    var height = 0f

    /**
     * Reads point, width and height in the same order that writeToParcel writes them, so changing
     * only one of the two orders would misalign every later read.
     */
    constructor(parcel: Parcel) : this() {
        // Passes Point's class loader so that the nested Parcelable can be rebuilt.
        centerPoint = parcel.readParcelable(Point::class.java.classLoader)
        width = parcel.readFloat()
        height = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(centerPoint, flags)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ImageMask> {
        override fun createFromParcel(parcel: Parcel): ImageMask {
            return ImageMask(parcel)
        }

        override fun newArray(size: Int): Array<ImageMask?> {
            return arrayOfNulls(size)
        }
    }
}
