/*
 * Describes a mask area by its center point, width and height. Gson fills it from JSON, and it is
 * passed between Android components as a Parcelable. writeToParcel and the parcel constructor
 * handle the fields in the same order, and CREATOR uses that constructor to rebuild instances.
 */
package io.moj.mobile.android.motion.data.model.values

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class ImageMask() : Parcelable {
    @SerializedName("CenterPoint")
    var centerPoint: Point? = null
    @SerializedName("Width")
    var width: Float = 0F
    @SerializedName("Height")
    var height: Float = 0F

    /**
     * Reads must follow writeToParcel's order exactly, because swapping any two reads moves every
     * value after them.
     */
    constructor(parcel: Parcel) : this() {
        // The center point is nullable, and a null written here comes back as null.
        centerPoint = parcel.readParcelable(Point::class.java.classLoader)
        width = parcel.readFloat()
        height = parcel.readFloat()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(centerPoint, flags)
        parcel.writeFloat(width)
        parcel.writeFloat(height)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ImageMask> {
        override fun createFromParcel(parcel: Parcel): ImageMask {
            return ImageMask(parcel)
        }

        override fun newArray(size: Int): Array<ImageMask?> {
            return arrayOfNulls(size)
        }
    }
}
