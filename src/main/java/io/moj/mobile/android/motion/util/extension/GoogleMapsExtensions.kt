/*
 * Draws features and routes on a GoogleMap and tracks them by source name in GoogleMapCache.
 * setSourceFeatures gives each marker the DEFAULT_POINT_IMAGE bitmap, then switches it to the
 * feature's own image once addBitmap has cached that image, so images may arrive before or after
 * their features. Selection and removal reach only features cached under the given source names.
 * Route lines are decoded from encoded polyline strings and cached one per source.
 */
package io.moj.mobile.android.motion.util.extension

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
import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.MojioFeature
import io.moj.motion.base.core.shared.ZPosition
import io.moj.mobile.module.utility.android.extension.resolveColorAttr
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor

/**
 * Caches the bitmap under id, then refreshes every cached feature whose imageId matches, so
 * markers created before their image arrived pick it up. A null bitmap changes nothing.
 */
fun GoogleMap.addBitmap(id: String, bitmap: Bitmap?) {
    bitmap?.let {
        GoogleMapCache.imageCache[id] = it

        GoogleMapCache.featureCache.forEach {
            it.value?.forEach {
                if (it.imageId == id) {
                    it.updateMapMarker()
                }
            }
        }
    }
}

/**
 * Source names with no cache entry are skipped.
 */
fun GoogleMap.deselectAllMarkers(vararg sourceNames: String) {
    for (sourceName in sourceNames) {
        GoogleMapCache.featureCache[sourceName]?.forEach {
            if (it.selected) {
                it.selected = false
            }
        }
    }
}

/**
 * Returns the feature that owns the tapped marker and marks it selected. The feature with
 * assetIdToDeselect is unselected only when such a match exists. A null marker or no match returns
 * null and changes no flags.
 */
fun GoogleMap.onMarkerSelected(
    marker: Marker?,
    assetIdToDeselect: String?,
    vararg sourceNames: String
): MojioFeature? {
    var selected: MojioFeature? = null
    var deselected: MojioFeature? = null

    if (marker != null) {
        // If several features match, the last one visited wins. The marker's owner is never picked
        // for deselection, because the asset check sits in the else branch.
        sourceNames.forEach { sourceName ->
            GoogleMapCache.featureCache[sourceName]?.forEach { feature ->
                if (feature.googleMapMarker == marker) {
                    selected = feature
                } else if (feature.assetId == assetIdToDeselect) {
                    deselected = feature
                }
            }
        }

        if (selected != null) {
            selected!!.selected = true

            deselected?.let {
                deselected!!.selected = false
            }
        }
    }

    return selected
}

/**
 * With removePrevious true, the source's old line is removed first. A null polyline then only
 * removes; otherwise the decoded line overwrites the cache entry.
 */
fun GoogleMap.setSourcePolyline(
    sourceName: String,
    polyline: String? = null,
    context: Context? = null,
    removePrevious: Boolean = true
) {
    if (removePrevious) {
        GoogleMapCache.polylineCache[sourceName]?.remove()
    }

    polyline?.let {
        val polylineOptions = PolylineOptions()
            .addAll(PolyUtil.decode(polyline))
            .color(
                context?.resolveColorAttr(R.attr.accentThreeColor) ?: 0
            )
            .zIndex(ZPosition.ROUTE.z)
            .width(context?.resources?.getInteger(R.integer.trip_route_polyline_width)?.toFloat() ?: 4f)

        polylineOptions
            .startCap(RoundCap())
            .endCap(RoundCap())
            .jointType(JointType.ROUND)

        val newPolyline = addPolyline(polylineOptions)
        GoogleMapCache.polylineCache[sourceName] = newPolyline
    }
}

/**
 * Follows the same flow as setSourcePolyline, but draws in red at the EVENTS z level. Context must
 * be non-null whenever polyline is, because the colour lookup asserts it.
 */
fun GoogleMap.setSpeedingPolyline(
    sourceName: String,
    polyline: String? = null,
    context: Context? = null,
    removePrevious: Boolean = true
) {
    if (removePrevious) {
        GoogleMapCache.polylineCache[sourceName]?.remove()
    }

    polyline?.let {
        val polylineOptions = PolylineOptions()
            .addAll(PolyUtil.decode(polyline))
            .color(
                ContextCompat.getColor(context!!, R.color.red)
            )
            .zIndex(ZPosition.EVENTS.z)
            .width(context.resources?.getInteger(R.integer.trip_route_polyline_width)?.toFloat() ?: 4f)

        polylineOptions
            .startCap(RoundCap())
            .endCap(RoundCap())
            .jointType(JointType.ROUND)

        val newPolyline = addPolyline(polylineOptions)
        GoogleMapCache.polylineCache[sourceName] = newPolyline
    }
}

/**
 * Removes the source's old markers and empties its list, then adds one marker per feature and
 * caches each feature. An empty list just clears the source.
 */
fun GoogleMap.setSourceFeatures(sourceName: String, features: List<MojioFeature> = arrayListOf()) {
    if (GoogleMapCache.featureCache[sourceName] == null) {
        GoogleMapCache.featureCache[sourceName] = ArrayList()
    } else {
        GoogleMapCache.featureCache[sourceName]?.forEach { it.googleMapMarker?.remove() }
    }

    GoogleMapCache.featureCache[sourceName]?.clear()

    features.forEach {
        val marker = MarkerOptions()
            .position(it.latLng)

        // Features whose own image is already cached are updated right after this. The others wait
        // for addBitmap.
        marker.icon(GoogleMapCache.imageCache[GoogleMapCache.DEFAULT_POINT_IMAGE]?.toBitmapDescriptor())

        marker.title(it.infoText)

        // The stored marker is what later removal, selection and image updates act on.
        it.googleMapMarker = addMarker(marker)

        if (GoogleMapCache.imageCache[it.imageId] != null) {
            it.updateMapMarker()
        }

        GoogleMapCache.featureCache[sourceName]?.add(it)
    }
}

/**
 * Replaces the whole source with this single feature rather than appending it.
 */
fun GoogleMap.setSourceFeature(sourceName: String, feature: MojioFeature) {
    setSourceFeatures(sourceName, listOf(feature))
}

/**
 * These markers are never stored in GoogleMapCache, so the source-based select and remove
 * functions cannot reach them.
 */
fun GoogleMap.setFeatures(features: List<MojioFeature> = arrayListOf(), bitmap: Bitmap) {
    features.forEach {
        val marker = MarkerOptions()
            .position(it.latLng)
            .icon(bitmap.toBitmapDescriptor())
            .anchor(it.anchorPos.x, it.anchorPos.y)
            .rotation(it.rotation)
            .title(it.infoText)
        addMarker(marker)
    }
}

fun GoogleMap.setFeature(feature: MojioFeature, bitmap: Bitmap) {
    setFeatures(listOf(feature), bitmap)
}

fun GoogleMap.removeFeature(sourceName: String, feature: MojioFeature) {
    // The marker is removed only when the feature was found in that source's list.
    if (GoogleMapCache.featureCache[sourceName]?.remove(feature) == true) {
        feature.googleMapMarker?.remove()
    }
}

fun GoogleMap.removeFeatures(sourceName: String, features: List<MojioFeature>) {
    features.forEach {
        if (GoogleMapCache.featureCache[sourceName]?.remove(it) == true) {
            it.googleMapMarker?.remove()
        }
    }
}
