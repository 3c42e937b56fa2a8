/*
 * A parcelable map setup for the geofence edit screen that carries only an optional starting
 * camera position. edit() copies it into a Builder so a changed copy can be built, and CREATOR
 * rebuilds it from a Parcel.
 */
package io.moj.mobile.android.motion.ui.settings.geofence

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

class GeofenceEditMapConfiguration(
    var initialCamera: LatLng?
) : Parcelable {

    /**
     * Copies the current value so that build() returns an equal configuration unless a setter is
     * called.
     */
    fun edit(): Builder = Builder()
        .initialCamera(initialCamera)

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Write order must match the read in createFromParcel; a null camera is written and read
        // back as null.
        dest.writeParcelable(initialCamera, flags)
    }

    companion object CREATOR : Parcelable.Creator<GeofenceEditMapConfiguration> {
        override fun createFromParcel(parcel: Parcel): GeofenceEditMapConfiguration =
            GeofenceEditMapConfiguration(
                parcel.readParcelable(GeofenceEditMapConfiguration::class.java.classLoader),
            )

        override fun newArray(size: Int): Array<GeofenceEditMapConfiguration?> = arrayOfNulls(size)
    }

    class Builder {
        private var initialCamera: LatLng? = null

        fun initialCamera(value: LatLng?) = apply { initialCamera = value }

        fun build(): GeofenceEditMapConfiguration = GeofenceEditMapConfiguration(
            initialCamera = initialCamera,
        )
    }
}
