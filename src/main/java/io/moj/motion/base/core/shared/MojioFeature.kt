/*
 * Holds a map point with its image ids and display settings, and keeps an attached Google Maps
 * marker in step with them. Setting `selected` runs `updateMapMarker`, which changes the marker
 * only when `googleMapMarker` has been assigned and the image for `imageId` is already in
 * `GoogleMapCache.imageCache`. The marker therefore has to be attached and its images cached
 * before any update takes effect. The extension functions build features from bare points.
 */
package io.moj.motion.base.core.shared

import android.graphics.Bitmap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import io.moj.mobile.module.utility.android.image.downScale
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import io.moj.motion.base.extention.GoogleMapCache
import kotlin.properties.Delegates

class MojioFeature(
    val assetId: String,
    val latLng: LatLng,
    val imageId: String,
    val anchorPos: AnchorPos = AnchorPos.BOTTOM,
    private val selectedImageId: String = imageId,
    val selectedImageAnchorPos: AnchorPos = anchorPos,
    val featureSpecificSelectedImage: Bitmap? = null,
    val rotation: Float = 0f,
    private val zPosition: ZPosition = ZPosition.BACKGROUND,
    currentSelected: Boolean = false,
    private val infoText: String? = null,
    private val enlargeWhenSelected: Boolean = true,
    private val addressNameTag: AddressNameTag? = null,
    private val infractionTag: InfractionTag? = null,
    val isShowInfoWindowOnClick: Boolean = false
) {

    /**
     * Every assignment reruns the marker update, even one that sets the same value. The initial
     * value from `currentSelected` does not trigger it.
     */
    var selected: Boolean by Delegates.observable(currentSelected) { _, _, _ ->
        updateMapMarker()
    }

    /**
     * This is null until it is assigned from outside, and while it is null `updateMapMarker` does
     * nothing.
     */
    var googleMapMarker: Marker? = null

    fun updateMapMarker() {
        googleMapMarker?.run {
            // The cached base image gates the whole update. If it is missing, the position, title,
            // tag, icon and z-index all stay as they were, even when a selected image is
            // available.
            GoogleMapCache.imageCache[imageId]?.let {
                position = latLng
                rotation = this@MojioFeature.rotation
                title = infoText
                // The address tag wins when both tags are set.
                tag = addressNameTag ?: infractionTag
                // With `enlargeWhenSelected` false, a selected marker falls to the else branch. It
                // then looks the same as a deselected one: scaled to 0.75, with the base anchor
                // and z-index.
                if (selected && enlargeWhenSelected) {
                    setAnchor(selectedImageAnchorPos.x, selectedImageAnchorPos.y)
                    setIcon((featureSpecificSelectedImage
                        ?: GoogleMapCache.imageCache[selectedImageId])?.toBitmapDescriptor())
                    zIndex = ZPosition.ACTIVE.z
                } else {
                    setAnchor(anchorPos.x, anchorPos.y)
                    setIcon(GoogleMapCache.imageCache[imageId]
                        ?.downScale(DESELECTED_MARKER_SIZE_PERCENTAGE)
                        ?.toBitmapDescriptor())
                    zIndex = zPosition.z
                }
            }
        }
    }

    companion object {
        // Scale applied to the marker image while it is not selected.
        private const val DESELECTED_MARKER_SIZE_PERCENTAGE = 0.75f
    }
}

/**
 * The feature is built from the point alone, with a centred anchor rather than the class's bottom
 * default.
 */
fun LatLng.toMojioFeature(anchorPos: AnchorPos = AnchorPos.CENTER) =
    MojioFeature(
        assetId = "",
        latLng = this,
        imageId = "",
        anchorPos = anchorPos
    )

fun List<LatLng>.toMojioFeatures(anchorPos: AnchorPos = AnchorPos.CENTER) = map {
    it.toMojioFeature(anchorPos)
}
