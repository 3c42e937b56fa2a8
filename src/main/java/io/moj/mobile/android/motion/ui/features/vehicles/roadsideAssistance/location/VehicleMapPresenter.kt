/*
 * Shows a set of bitmap markers on a styled Google map inside a MapView and keeps the camera
 * framed around them. The host forwards its lifecycle calls, which pass straight to the MapView,
 * and the map itself arrives later in onMapReady. Each add or remove clears the map, redraws the
 * whole set and reframes the camera. Changes made before the map is ready are only stored, and
 * onMapReady draws them.
 */
package io.moj.mobile.android.motion.ui.features.vehicles.roadsideAssistance.location

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.MarkerOptions
import com.squareup.picasso.Picasso

import io.moj.mobile.android.motion.R
import io.moj.mobile.android.motion.ui.shared.BitmapVehicleImageApiSignature
import io.moj.mobile.android.motion.ui.shared.OnVehicleImageApiBitmapLoaded
import io.moj.mobile.android.motion.util.LocationUtils
import io.moj.mobile.android.motion.util.extension.app
import io.moj.mobile.module.utility.android.image.toBitmapDescriptor
import io.moj.mobile.module.utility.android.view.ViewUtils

import org.koin.android.ext.android.getDefaultScope

/**
 * The init block calls mapView.onCreate, so build the presenter where the host would create the
 * MapView. paddingTop and cameraBoundsPaddingOverride are in dp and are converted to pixels when
 * used.
 */
class VehicleMapPresenter(
    private val mapView: MapView,
    savedInstanceState: Bundle?,
    private val paddingTop: Int = 0,
    private val cameraBoundsPaddingOverride: Int = 0,
    bitmapVehicleImageApiListener: OnVehicleImageApiBitmapLoaded? = null
) : OnMapReadyCallback {

    data class MarkerLocation(
        val bitmap: Bitmap,
        val location: LatLng
    )

    private var map: GoogleMap? = null
    /**
     * A hash set of data-class values, so an equal marker is held only once, and removeMarker only
     * removes a marker equal to one already held.
     */
    private val markers: MutableSet<MarkerLocation> = hashSetOf()
    /**
     * Null when no listener is given, and setVehicleImage then does nothing.
     */
    private val onVehicleImageLoadedTarget =
        bitmapVehicleImageApiListener?.let {
            BitmapVehicleImageApiSignature(mapView.resources, it)
        }

    private val context: Context
        get() = mapView.context

    init {
        // The saved state is forwarded to the MapView before the map is requested.
        mapView.onCreate(savedInstanceState)
        mapView.getMapAsync(this)
        mapView.isClickable = false
    }

    /**
     * Keeps the map, applies the top padding converted to pixels and the raw map style, and then
     * draws any markers that were added while the map was still loading.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap

        context.resources.run {
            googleMap.setPadding(0, ViewUtils.dpToPx(this, paddingTop.toFloat()).toInt(), 0, 0)
        }
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this.context, R.raw.google_map_style))

        drawMarkers()
    }

    fun appendMarker(markerLocation: MarkerLocation) {
        markers.add(markerLocation)
        drawMarkers()
    }

    fun appendMarkerByLambda(markerBuilderLambda: () -> MarkerLocation) {
        appendMarker(markerBuilderLambda.invoke())
    }

    fun removeMarker(markerLocation: MarkerLocation) {
        markers.remove(markerLocation)
        drawMarkers()
    }

    /**
     * Clears the stored set and the drawn markers only when some are held. The camera stays where
     * it is.
     */
    fun cleanUpMarkers() {
        if (markers.isNotEmpty()) {
            markers.clear()
            map?.clear()
        }
    }

    /**
     * While the map is null this does nothing, and the set keeps the markers for onMapReady.
     */
    private fun drawMarkers() {
        map?.let { map ->
            map.clear()
            markers.forEach {
                drawMarker(it)
            }
            zoomOut()
        }
    }

    private fun drawMarker(markerLocation: MarkerLocation) {
        map?.addMarker(
            MarkerOptions().position(
                markerLocation.location
            ).icon(markerLocation.bitmap.toBitmapDescriptor())
        )
    }

    /**
     * A single marker is centred at MAP_ZOOM. For several markers, a bounds builder collects every
     * location, and the bounds overload of updateCamera decides whether to fit them or zoom to
     * their centre.
     */
    private fun zoomOut() {
        if (markers.isNotEmpty()) {
            if (markers.size == 1) {
                updateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        markers.first().location,
                        MAP_ZOOM
                    )
                )
            } else {
                markers.fold(LatLngBounds.builder()) { builder, markerLocation ->
                    builder.include(markerLocation.location)
                }.let { builder ->
                    updateCamera(builder.build())
                }
            }
        }
    }

    fun getMapCenter(): LatLng? = map?.cameraPosition?.target

    fun setCenter(center: LatLng) {
        updateCamera(CameraUpdateFactory.newLatLngZoom(center, MAP_ZOOM))
    }

    /**
     * A padding override of 0 falls back to MAP_CAMERA_BOUNDS_PADDING, which is 40 dp. For
     * example, two markers 30 m apart are under the 50 m minimum, so the camera centres on the
     * bounds centre at zoom 16.5 instead of fitting them.
     */
    private fun updateCamera(bounds: LatLngBounds?, cameraZoom: Float = MAP_ZOOM) {
        bounds?.let {
            when {
                shouldSetToMaxZoom(it) -> {
                    updateCamera(CameraUpdateFactory.newLatLngZoom(bounds.center, cameraZoom))
                }
                else -> {
                    val padding = if (cameraBoundsPaddingOverride == 0) {
                        this.padding
                    } else {
                        ViewUtils.dpToPx(context.resources, cameraBoundsPaddingOverride.toFloat()).toInt()
                    }
                    updateCamera(CameraUpdateFactory.newLatLngBounds(it, padding))
                }
            }
        }
    }

    /**
     * Dropped when either the update or the map is null. The move is posted to the view's UI
     * thread, and the map is read again when the posted block runs.
     */
    private fun updateCamera(cameraUpdate: CameraUpdate?) {
        cameraUpdate?.let {
            map?.let {
                mapView.post {
                    map?.moveCamera(cameraUpdate)
                }
            }
        }
    }

    /**
     * Recomputed in pixels from 40 dp on each read.
     */
    private val padding: Int
        get() = ViewUtils.dpToPx(context.resources, MAP_CAMERA_BOUNDS_PADDING).toInt()

    // Bounds smaller than the minimum distance are shown at a fixed zoom instead of being fitted
    private fun shouldSetToMaxZoom(bounds: LatLngBounds) =
        LocationUtils.distanceBetween(bounds.northeast, bounds.southwest) < MIN_BOUNDS_DISTANCE_METERS

    /**
     * This and the following methods must be called from the host's matching lifecycle callbacks
     * so the MapView is driven correctly.
     */
    fun onStart() {
        mapView.onStart()
    }

    fun onResume() {
        mapView.onResume()
    }

    fun onPause() {
        mapView.onPause()
    }

    fun onStop() {
        mapView.onStop()
    }

    fun onLowMemory() {
        mapView.onLowMemory()
    }

    fun onDestroy() {
        mapView.onDestroy()
    }

    fun onSaveInstanceState(outState: Bundle) {
        mapView.onSaveInstanceState(outState)
    }

    /**
     * Fetches Picasso from the app's Koin default scope and loads the URL into the target built
     * from the listener.
     */
    fun setVehicleImage(carImageUrl: String) {
        onVehicleImageLoadedTarget?.let { target ->
            mapView.context.app.getDefaultScope().get<Picasso>()
                .load(carImageUrl)
                .into(target)
        }
    }

    companion object {
        /**
         * Used both for a single marker and for bounds that are too small to fit.
         */
        private const val MAP_ZOOM = 16.5F
        const val MAP_CAMERA_BOUNDS_PADDING = 40f
        /**
         * Compared, in metres, with the distance between the northeast and southwest corners of
         * the bounds.
         */
        const val MIN_BOUNDS_DISTANCE_METERS = 50
    }
}
