/*
 * Describes one asset's marker on a Google map and keeps the attached Marker's position, icon,
 * anchor, tag and z-order in step with its selection state. Assigning selected runs
 * updateMapMarker through an observable delegate. That call does nothing until a marker is stored
 * in googleMapMarker and the base image is cached in GoogleMapCache under imageId. Extension
 * functions turn coordinates into plain features with empty ids.
 */
package io.moj.mobile.android.motion.ui.shared

import android.graphics.Bitmap

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker

import io.moj.motion.base.core.shared.AnchorPos
import io.moj.motion.base.core.shared.ZPosition

import io.moj.mobile.android.motion.util.extension.GoogleMapCache
import io.moj.mobile.module.utility.android.image.downScale
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor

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
    val infoText: String? = null,
    private val enlargeWhenSelected: Boolean = true,
    private val addressNameTag: AddressNameTag? = null,
    private val infractionTag: InfractionTag? = null,
    private val flat: Boolean = false
) {

    /**
     * Assigned from outside; while it is null, updateMapMarker returns without doing anything.
     */
    var googleMapMarker: Marker? = null

    /**
     * The observer runs on every assignment, even when the new value equals the old one.
     */
    var selected: Boolean by Delegates.observable(currentSelected) { _, _, _ -> updateMapMarker() }

    fun updateMapMarker() {
        val googlemapMarker = googleMapMarker ?: return
        // Waits for the unselected image to be cached, even when the selected image would be
        // shown.
        GoogleMapCache.imageCache.get(imageId) ?: return
        googlemapMarker.apply {
            position = latLng
            rotation = this@MojioFeature.rotation
            isFlat = flat
            title = infoText
            // When both tags are set, the address name tag is used.
            tag = addressNameTag ?: infractionTag
            // The selected icon prefers featureSpecificSelectedImage and otherwise uses the cached
            // image for selectedImageId, which defaults to imageId. A selected feature with
            // enlargeWhenSelected off takes the deselected branch.
            if (selected && enlargeWhenSelected) {
                setAnchor(selectedImageAnchorPos.x, selectedImageAnchorPos.y)
                setIcon((featureSpecificSelectedImage
                    ?: GoogleMapCache.imageCache.get(selectedImageId))
                    ?.toBitmapDescriptor())
                zIndex = ZPosition.ACTIVE.z
            } else {
                setAnchor(anchorPos.x, anchorPos.y)
                // The deselected icon is the cached base image passed through downScale with the
                // factor 0.75.
                setIcon(
                    GoogleMapCache.imageCache.get(imageId)?.downScale(DESELECTED_MARKER_SIZE_PERCENTAGE)
                        ?.toBitmapDescriptor()
                )
                zIndex = zPosition.z
            }
        }
    }

    companion object {
        private const val DESELECTED_MARKER_SIZE_PERCENTAGE = 0.75f
    }
}

/**
 * Builds a feature with an empty asset id and an empty image id and defaults for everything except
 * the anchor.
 */
fun LatLng.toMojioFeature(anchorPos: AnchorPos = AnchorPos.CENTER) =
        MojioFeature("", this, "", anchorPos)

fun List<LatLng>.toMojioFeatures(anchorPos: AnchorPos = AnchorPos.CENTER) =
        this.map { it.toMojioFeature(anchorPos) }
