/*
 * Holds the settings for a map screen (initial camera position, automatic camera mode, camera
 * animation and draw mode) and lets them travel inside a Parcel, for example in a Bundle or
 * Intent. Builder starts from fixed defaults. edit copies an existing configuration back into a
 * Builder, so a caller can change one field and build a new instance. writeToParcel and
 * createFromParcel must keep the same field order and the same presence-flag scheme, or reading
 * shifts onto the wrong values.
 */
package io.moj.motion.base.map

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.maps.model.LatLng

/**
 * The constructor applies none of the Builder defaults, so building directly with nulls keeps the
 * nulls. drawMode is private and is only read back through edit and the parcel.
 */
class MapConfiguration(
    var initialCamera: LatLng?,
    var autoCameraMode: AutoCameraMode?,
    var cameraAnimation: CameraAnimation?,
    private var drawMode: DrawMode?
) : Parcelable {

    enum class AutoCameraMode { USER, ASSETS, ROADSIDE, OFF }
    enum class CameraAnimation { ALL, ALL_BUT_FIRST, NONE }
    enum class DrawMode {
        SELECTED_ASSET, ALL
    }

    /**
     * Copies every current value, nulls included, over the Builder defaults. A configuration with
     * a null drawMode therefore stays null after edit().build() rather than going back to ALL.
     */
    fun edit(): Builder {
        return Builder()
            .initialCamera(initialCamera)
            .cameraMode(autoCameraMode)
            .cameraAnimation(cameraAnimation)
            .drawMode(drawMode)
    }

    class Builder {
        private var initialCamera: LatLng? = null
        /**
         * These defaults apply only to a fresh Builder(): no initial camera, animation ALL, camera
         * mode OFF and draw mode ALL.
         */
        private var cameraAnimation: CameraAnimation? = CameraAnimation.ALL
        private var autoCameraMode: AutoCameraMode? = AutoCameraMode.OFF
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
            return MapConfiguration(
                initialCamera,
                autoCameraMode,
                cameraAnimation,
                drawMode
            )
        }
    }

    override fun describeContents() = 0

    /**
     * Each enum is written as an int flag followed by its name only when it is present. For
     * example, ROADSIDE writes 1 then "ROADSIDE", while null writes just 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // LatLng is itself Parcelable, and writeParcelable also accepts null here.
        out.writeParcelable(initialCamera, flags)
        if (autoCameraMode == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(autoCameraMode!!.name)
        }
        if (cameraAnimation == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(cameraAnimation!!.name)
        }
        if (drawMode == null) out.writeInt(0)
        else {
            out.writeInt(1)
            out.writeString(drawMode!!.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<MapConfiguration> {
        override fun createFromParcel(parcel: Parcel): MapConfiguration {
            // Reads in exactly the write order, and each readInt flag decides whether a name
            // string follows. valueOf throws if the stored name matches no constant of that enum.
            return MapConfiguration(
                parcel.readParcelable(MapConfiguration::class.java.classLoader),
                if (parcel.readInt() == 0) null else AutoCameraMode.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else CameraAnimation.valueOf(parcel.readString()!!),
                if (parcel.readInt() == 0) null else DrawMode.valueOf(parcel.readString()!!)
            )
        }

        /**
         * Required by Parcelable.Creator so that typed arrays of this class can be unparcelled.
         */
        override fun newArray(size: Int): Array<MapConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
