/*
 * Describes an image card loaded from a URL. It carries the page width fraction, the corner radius
 * and the side margins, and it can be parcelled. The five values are written and read in the same
 * order, so a new field must go into writeToParcel and createFromParcel at matching positions.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.os.Parcel
import android.os.Parcelable

data class PhotoURL(
    val url: String,
    val widthScale: Float = PICTURES_SCALE_WIDTH,
    val radius: Float = 8f,
    val marginRight: Float = 10f,
    val marginLeft: Float = 0f
) : PhotoMapCard(), Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(url)
        out.writeFloat(widthScale)
        out.writeFloat(radius)
        out.writeFloat(marginRight)
        out.writeFloat(marginLeft)
    }

    companion object CREATOR : Parcelable.Creator<PhotoURL> {
        override fun createFromParcel(parcel: Parcel): PhotoURL {
            // Every value is read back, defaults included, so a restored card keeps its scale,
            // radius and margins.
            return PhotoURL(
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat(),
                parcel.readFloat()
            )
        }

        override fun newArray(size: Int): Array<PhotoURL?> {
            return arrayOfNulls(size)
        }
    }
}
