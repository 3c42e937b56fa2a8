/*
 * Holds the map's initial camera position, automatic camera mode, camera animation and draw mode,
 * and can be passed between components as a Parcelable. Builder starts from defaults: no initial
 * camera, auto camera OFF, animation ALL and draw mode ALL. edit() copies the current values into
 * a new Builder so that a changed copy can be built. writeToParcel writes the camera position and
 * then each enum, and Creator reads them back in that exact order.
 */
package io.moj.mobile.android.motion.ui.shared

import android.os.Parcel
import android.os.Parcelable

import com.google.android.gms.maps.model.LatLng

/**
 * Only drawMode is fixed after construction; the other three properties can be reassigned.
 */
class MapConfiguration(
    var initialCamera: LatLng?,
    var autoCameraMode: AutoCameraMode?,
    var cameraAnimation: CameraAnimation?,
    private val drawMode: DrawMode?
) : Parcelable {

    enum class AutoCameraMode {
        USER, ASSETS, OFF
    }

    enum class CameraAnimation {
        ALL, ALL_BUT_FIRST, NONE
    }

    enum class DrawMode {
        SELECTED_ASSET, ALL
    }

    /**
     * Each default applies only while its setter is not called; passing null to a setter replaces
     * the default with null.
     */
    class Builder() {
        private var initialCamera: LatLng? = null
        private var autoCameraMode: AutoCameraMode? = AutoCameraMode.OFF
        private var cameraAnimation: CameraAnimation? = CameraAnimation.ALL
        private var drawMode: DrawMode? = DrawMode.ALL

        fun initialCamera(initialCamera: LatLng?): Builder {
            this.initialCamera = initialCamera
            return this
        }

        fun cameraAnimation(cameraAnimation: CameraAnimation?): Builder {
            this.cameraAnimation = cameraAnimation
            return this
        }

        fun cameraMode(autoCameraMode: AutoCameraMode?): Builder {
            this.autoCameraMode = autoCameraMode
            return this
        }

        fun drawMode(drawMode: DrawMode?): Builder {
            this.drawMode = drawMode
            return this
        }

        fun build(): MapConfiguration {
            return MapConfiguration(initialCamera, autoCameraMode, cameraAnimation, drawMode)
        }
    }

    /**
     * The returned builder has its own fields, so changing it does not affect this instance;
     * build() makes a new one.
     */
    fun edit(): Builder {
        return Builder()
            .initialCamera(initialCamera)
            .cameraMode(autoCameraMode)
            .cameraAnimation(cameraAnimation)
            .drawMode(drawMode)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable records a null initialCamera itself, so no presence flag is written for
        // it.
        out.writeParcelable(initialCamera, flags)
        val autoCameraMode = autoCameraMode
        // Each nullable enum is written as 0 for null, or as 1 followed by its name; USER, for
        // example, writes 1 and then "USER".
        if (autoCameraMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(autoCameraMode.name)
        }
        val cameraAnimation = cameraAnimation
        if (cameraAnimation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(cameraAnimation.name)
        }
        if (drawMode == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(drawMode.name)
        }
    }

    /**
     * Reads must follow the write order exactly; valueOf throws if a stored name matches no
     * constant of the enum.
     */
    class Creator : Parcelable.Creator<MapConfiguration> {
        override fun createFromParcel(parcel: Parcel): MapConfiguration {
            return MapConfiguration(
                parcel.readParcelable(MapConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else AutoCameraMode.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else CameraAnimation.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else DrawMode.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<MapConfiguration?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where Android's Parcelable
         * machinery looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<MapConfiguration> = Creator()
    }
}
