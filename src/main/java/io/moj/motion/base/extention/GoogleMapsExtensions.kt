/*
 * Draws markers and polylines on a GoogleMap, grouped by source name, and records them in the
 * shared GoogleMapCache maps so later calls can restyle, select or remove them. setSourceFeatures
 * replaces a source's markers, and addBitmap stores images by id and refreshes cached features
 * using that id, so an image may arrive before or after its features. Selection and removal see
 * only features recorded in featureCache, and one polyline per source is kept so the next call can
 * remove it.
 */
package io.moj.motion.base.extention

import android.content.Context
import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.JointType
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.gms.maps.model.RoundCap
import com.google.maps.android.PolyUtil
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import io.moj.motion.base.R
import io.moj.motion.base.core.shared.MojioFeature
import io.moj.motion.base.core.shared.ZPosition

/**
 * A null bitmap is ignored. Every source is scanned, so one image id can refresh features in
 * several sources.
 */
fun GoogleMap.addBitmap(id: String, bitmap: Bitmap?) {
    bitmap?.let {
        GoogleMapCache.imageCache[id] = it

        // check if the newly added image is assigned to any existing marker
        for ((_, features) in GoogleMapCache.featureCache) {
            features.forEach {
                if (it.imageId == id) {
                    // image is added or updated, marker needs to be updated as well
                    it.updateMapMarker()
                }
            }
        }
    }
}

/**
 * With no source names nothing changes, and unknown sources are skipped.
 */
fun GoogleMap.deselectAllMarkers(vararg sourceNames: String = arrayOf()) {
    sourceNames.forEach { sourceId ->
        GoogleMapCache.featureCache[sourceId]?.let { features ->
            // check for previously selected features
            features.forEach {
                if (it.selected) it.selected = false
            }
        }
    }
}

/**
 * Returns null when marker is null or no feature in the given sources holds it; if several
 * features hold it, the last one scanned wins. A feature with assetIdToDeselect is cleared only if
 * it is not the clicked one. For example, clicking B with A given selects B and clears A.
 */
fun GoogleMap.onMarkerSelected(
    marker: Marker?,
    assetIdToDeselect: String?,
    vararg sourceNames: String = arrayOf()
): MojioFeature? {
    var clickedFeature: MojioFeature? = null
    marker?.let {
        var prevSelected: MojioFeature? = null
        sourceNames.forEach { sourceId ->
            GoogleMapCache.featureCache[sourceId]?.let { features ->
                // find the clicked feature and the previously selected one
                features.forEach {
                    if (it.googleMapMarker == marker) {
                        clickedFeature = it
                    } else if (it.assetId == assetIdToDeselect) {
                        prevSelected = it
                    }
                }
            }
        }
        clickedFeature?.run {
            // select current feature
            selected = true
            if (isShowInfoWindowOnClick) googleMapMarker?.showInfoWindow()
            // deselect previously selected feature which is not clicked
            prevSelected?.selected = false
        }
    }
    return clickedFeature
}

fun GoogleMap.setSourceFeatures(
    sourceName: String,
    features: List<MojioFeature> = mutableListOf()
) {
    // The first call for a source creates its list; later calls take the previous markers off the
    // map before the list is cleared.
    GoogleMapCache.featureCache[sourceName]?.let { prevFeatures ->
        prevFeatures.forEach {
            it.googleMapMarker?.remove()
        }
    } ?: kotlin.run {
        GoogleMapCache.featureCache[sourceName] = mutableListOf()
    }

    GoogleMapCache.featureCache[sourceName]?.clear()
    // Each marker starts with the cached default point image, if any, and is updated only when an
    // image for the feature's imageId is already cached; otherwise a later addBitmap updates it.
    features.forEach { feature ->
        feature.googleMapMarker = this@setSourceFeatures.addMarker(
            MarkerOptions()
                .position(feature.latLng)
                .icon(
                    GoogleMapCache.imageCache[GoogleMapCache.DEFAULT_POINT_IMAGE]?.toBitmapDescriptor()
                )
        )
        GoogleMapCache.imageCache[feature.imageId]?.let {
            // if previously set image for the current feature is updated then marker will also be
            // updated
            feature.updateMapMarker()
        }

        GoogleMapCache.featureCache[sourceName]?.add(feature)
    }
}

fun GoogleMap.setSourceFeature(sourceName: String, feature: MojioFeature) =
    setSourceFeatures(sourceName, listOf(feature))


fun GoogleMap.setSourcePolyline(
    sourceName: String,
    polyline: String? = null,
    context: Context? = null,
    removePrevious: Boolean = true
) {
    // When removePrevious is false, the earlier polyline stays drawn, and a non-null path then
    // takes over its cache slot.
    if (removePrevious) {
        GoogleMapCache.polylineCache[sourceName]?.remove()
    }
    polyline?.let { stringPath ->
        GoogleMapCache.polylineCache[sourceName] = this.addPolyline(
            PolylineOptions()
                .addAll(PolyUtil.decode(stringPath))
                .color(context?.resolveColorAttr(R.attr.accentThreeColor) ?: 0)
                .zIndex(ZPosition.ROUTE.z)
                .width(context?.resources?.getInteger(R.integer.trip_route_polyline_width)?.toFloat() ?: 4.toFloat())
                .startCap(RoundCap())
                .endCap(RoundCap())
                .jointType(JointType.ROUND)
        )
    }

}

fun GoogleMap.setSpeedingPolyline(
    sourceName: String,
    polyline: String? = null,
    context: Context? = null,
    removePrevious: Boolean = true
) {
    // This shares polylineCache with setSourcePolyline, so under the same source name either call
    // can remove the other's line. The line is drawn at the EVENTS z position rather than ROUTE.
    if (removePrevious) {
        GoogleMapCache.polylineCache[sourceName]?.remove()
    }
    polyline?.let { stringPath ->
        GoogleMapCache.polylineCache[sourceName] = this.addPolyline(
            PolylineOptions()
                .addAll(PolyUtil.decode(stringPath))
                .color(ContextCompat.getColor(context!!, R.color.red))
                .zIndex(ZPosition.EVENTS.z)
                .width(context.resources?.getInteger(R.integer.trip_route_polyline_width)?.toFloat() ?: 4.toFloat())
                .startCap(RoundCap())
                .endCap(RoundCap())
                .jointType(JointType.ROUND)
        )
    }
}

/**
 * Adds one marker per feature, all using the same bitmap, with each feature's anchor and rotation.
 * These markers are neither stored on the features nor recorded in featureCache, so the selection
 * and removal helpers do not reach them.
 */
fun GoogleMap.setFeatures(features: List<MojioFeature> = mutableListOf(), bitmap: Bitmap) {
    features.forEach {
        addMarker(
            MarkerOptions()
                .position(it.latLng)
                .icon(bitmap.toBitmapDescriptor())
                .anchor(it.anchorPos.x, it.anchorPos.y)
                .rotation(it.rotation)
        )
    }
}

fun GoogleMap.setFeature(feature: MojioFeature, bitmap: Bitmap) = setFeatures(listOf(feature), bitmap)

fun GoogleMap.removeFeature(sourceName: String, feature: MojioFeature) {
    // The marker comes off the map only when the feature was found in that source's list; an
    // unknown source counts as not removed.
    val removed: Boolean = GoogleMapCache.featureCache[sourceName]?.run {
        this.remove(feature)
    } ?: false
    if (removed) {
        feature.googleMapMarker?.remove()
    }
}

fun GoogleMap.removeFeatures(sourceName: String, features: List<MojioFeature>) {
    features.forEach { feature ->
        val removed = GoogleMapCache.featureCache[sourceName]?.run {
            this.remove(feature)
        } ?: false
        if (removed) {
            feature.googleMapMarker?.remove()
        }
    }
}
