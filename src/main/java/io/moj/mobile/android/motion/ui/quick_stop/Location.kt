/*
 * Map card carrying a station's coordinates. It is written to a Parcel as a single LatLng and
 * rebuilt from one; the non-null assertion throws if the parcel holds no LatLng.
 */
package io.moj.mobile.android.motion.ui.quick_stop

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

data class Location(val latLng: LatLng) : GasStationCard(), Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(latLng, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Location> {

        override fun createFromParcel(parcel: Parcel) =
            Location(parcel.readParcelable<LatLng>(Location::class.java.classLoader)!!)

        override fun newArray(size: Int): Array<Location?> = arrayOfNulls(size)
    }
}
