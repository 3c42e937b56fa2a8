/*
 * Holds a map card's position, optional marker image and address, plus two display flags, and lets
 * it pass through a Parcel. writeToParcel and createFromParcel must keep the same field order:
 * location, marker, address, then the two flags.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.repairpal.details

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class MapLocation(
    val location: LatLng,
    val markerBitmap: Bitmap?,
    val address: String? = null,
    val openNavigationApp: Boolean = false,
    val isMapViewRounded: Boolean = false
) : PhotoMapCard(), Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(location, flags)
        out.writeParcelable(markerBitmap, flags)
        out.writeString(address)
        // Booleans are written as 1 or 0, and reading treats any nonzero int as true.
        out.writeInt(if (openNavigationApp) 1 else 0)
        out.writeInt(if (isMapViewRounded) 1 else 0)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<MapLocation> {
        override fun createFromParcel(parcel: Parcel): MapLocation {
            // The !! on the location means a parcel with a null LatLng throws here instead of
            // yielding a card.
            return MapLocation(
                parcel.readParcelable<LatLng>(MapLocation::class.java.classLoader)!!,
                parcel.readParcelable(MapLocation::class.java.classLoader),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MapLocation?> {
            return arrayOfNulls(size)
        }
    }
}
